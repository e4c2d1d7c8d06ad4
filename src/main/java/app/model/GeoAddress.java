/*
 * Holds one address with its coordinates. The constructor fills every string with a non-null
 * value, so a getter returns empty text rather than null until a setter stores null.
 */
package app.model;

public class GeoAddress {
    String countryCode; // default VN
    String province;
    String district;
    String street;
    String address;
    double latitude;
    double longitude;

    public GeoAddress() {
        // The country code starts as "VN" and the other strings start empty. setCountryCode stores
        // any value as given, null included.
        countryCode = "VN";
        province = "";
        district = "";
        street = "";
        address = "";
        // 0 is an ordinary coordinate here, so an unset object reads as the point 0,0 and cannot
        // be told apart from a real position there.
        latitude = 0;
        longitude = 0;
    }

    public String getStreet() {
        return street;
    }

    public String getProvince() {
        return province;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

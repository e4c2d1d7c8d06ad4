package app.model;

public class PlaceDetail {
    String latitude;
    String longitude;
    String phone;
    String title;
    String placeAddress;
    int id;
    int total;
    float rating;

    /**
     * Only phone is given an empty default. Latitude, longitude, title and placeAddress stay null
     * until set. Rating has no accessor in this class and starts at zero.
     */
    public PlaceDetail() {
        rating = 0;
        phone = "";
    }


    public String getPlaceAddress() {
        return placeAddress;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public int getTotal() {
        return total;
    }

    public void setPlaceAddress(String placeAddress) {
        this.placeAddress = placeAddress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

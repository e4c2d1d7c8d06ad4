package app.model;

/**
 * A poster's profile. The numeric fields default to 0 and the strings to null until they are set.
 */
public class OrderDetail {
    long id;
    String facebookId;
    String mobile;
    long createdTime;
    String address;
    /**
     * Latitude, longitude and stars are floats, which hold about seven significant digits. For
     * example, 16777217 is stored as 16777216.
     */
    float longitude;
    float latitude;
    int quantity;
    /**
     * status and starCount are plain ints with no range check here. A new object holds 0 in both.
     */
    int status;
    String name;
    int starCount;
    float stars;

    public String getAddress() {
        return address;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getStarCount() {
        return starCount;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public long getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public float getStars() {
        return stars;
    }

    public int getStatus() {
        return status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

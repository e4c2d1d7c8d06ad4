/*
 * Stores one account's shop listing: its identity, its location as strings, its times, its
 * counters and its settings. Every field is a plain value set from outside, and the class adds no
 * logic that links them. Most fields have both a getter and a setter. locationTime can only be
 * set, and comment can only be read.
 */
package app.model;

/**
 * A shop and its listing data. Numeric fields default to 0 and strings to null. Nothing here
 * checks that registerTime comes before closeTime. The times are kept in whatever unit the caller
 * supplies.
 */
public class ShopDetail {
    long shopId;
    String shopName;
    /**
     * Latitude and longitude are Strings, so nothing here checks that they hold numbers.
     */
    String latitude;
    String longitude;
    /**
     * locationTime has a setter but no getter, so no method of this class returns it.
     */
    long locationTime;
    String address;
    /**
     * The password is kept in a String field as given, and getPassword returns it unchanged.
     */
    String password;
    long closeTime;
    long registerTime;
    String category;
    String deviceId;
    /**
     * status, rank, reviewCount, bonus and favoriteCount are ints with no range check. Each starts
     * at 0.
     */
    int status;
    int rank;
    int reviewCount;
    int bonus;
    int favoriteCount;
    /**
     * autoSpeak is an int rather than a boolean, so values other than 0 and 1 are stored as given.
     */
    int autoSpeak;
    /**
     * comment has a getter but no setter, so it stays null unless code in this package assigns the
     * field directly.
     */
    String comment;
    /**
     * accountType is 1 for a shipper and 2 for a shop. presenterId is the account that presented
     * this one, 0 for none.
     */
    long accountType;
    long presenterId;

    public String getCategory() {
        return category;
    }

    public int getBonus() {
        return bonus;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public long getShopId() {
        return shopId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPassword() {
        return password;
    }

    public long getPresenterId() {
        return presenterId;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getRank() {
        return rank;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getAutoSpeak() {
        return autoSpeak;
    }

    public void setAutoSpeak(int autoSpeak) {
        this.autoSpeak = autoSpeak;
    }

    public String getComment() {
        return comment;
    }

    public long getAccountType() {
        return accountType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPresenterId(long presenterId) {
        this.presenterId = presenterId;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setAccountType(long accountType) {
        this.accountType = accountType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

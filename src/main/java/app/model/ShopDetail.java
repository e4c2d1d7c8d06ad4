package app.model;

/**
 * A shop and its listing data. Numeric fields default to 0 and strings to null. Nothing here
 * checks that openTime comes before closeTime. The times are kept in whatever unit the caller
 * supplies.
 */
public class ShopDetail {
    long shopId;
    String shopName;
    String description;
    String logo;
    long ownerId;
    String address;
    String phone;
    long closeTime;
    long openTime;
    String category;
    String region;
    int status;
    int rank;
    int reviewCount;
    int sortOrder;
    int favoriteCount;
    int autoSpeak;
    String comment;
    /**
     * lastUpdate and updatedTime are independent fields with separate setters. Writing one leaves
     * the other unchanged, so callers must pick the one they mean.
     */
    long lastUpdate;
    long updatedTime;

    public String getCategory() {
        return category;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long getOpenTime() {
        return openTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public long getShopId() {
        return shopId;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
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

    public String getPhone() {
        return phone;
    }

    public long getUpdatedTime() {
        return updatedTime;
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

    public String getRegion() {
        return region;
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

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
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

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

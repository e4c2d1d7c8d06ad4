/*
 * Holds one posted item: its ids, its shop and a second shop, its location as strings, money and
 * count fields, photos and a link to a parent Product. The object only stores what callers give
 * it. Nothing here works out one field from another or checks a range. The constructor creates two
 * fields, and the rest start as null or 0 until their setters run.
 */
package app.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Product {
    /**
     * productId, packageId and toAccountId are longs that read 0 until they are set, so 0 cannot
     * be told apart from an unset id.
     */
    long productId;
    Float distance;
    float rating;
    long createdTime;
    /**
     * imageUrls is a single String, so several urls, if any, share one value that callers must
     * split themselves.
     */
    String imageUrls;
    String mobile;
    String facebookName;
    /**
     * shop is kept by reference, so changes made through the same ShopDetail elsewhere show here.
     */
    ShopDetail shop;
    /**
     * parent is another Product, so items can form a chain. setParent stores any Product, null
     * included.
     */
    Product parent;

    Bitmap image;
    /**
     * photos is created empty in the constructor, and getPhotos returns that same list object.
     * Adding to the returned list therefore changes this product, and there is no setter to
     * replace the list.
     */
    List<Bitmap> photos;

    String detail;
    String province;
    String name;
    /**
     * Latitude and longitude are Strings, so nothing here checks that they hold numbers. Parsing,
     * and any failure on null or bad text, happens where they are read.
     */
    String latitude;
    String longitude;
    String country;
    String unit;
    int reviewCount;
    /**
     * deposit, shipFee and reviewCount are ints with no unit or range stored here. All three start
     * at 0.
     */
    int deposit;
    int shipFee;
    String summary;
    String facebookId;
    /**
     * alternateShop is a second ShopDetail reference, separate from shop. It has a setter but no
     * getter in this class.
     */
    ShopDetail alternateShop;

    long expireTime;
    long packageId;
    long toAccountId;
    String address;

    /**
     * distance starts as a boxed 0 rather than null. setDistance accepts null, though, so callers
     * that unbox getDistance can still throw. The time fields default to 0.
     */
    public Product() {
        distance = Float.valueOf("0");
        // Creating the list here lets getPhotos return a usable empty list at once, without a null
        // check.
        photos = new ArrayList<>();
        // The rating starts at 0, the same as its default, and setRating stores any float with no
        // range check.
        rating = 0;
    }

    public String getName() {
        return name;
    }

    public void setShop(ShopDetail shop) {
        this.shop = shop;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setShipFee(int shipFee) {
        this.shipFee = shipFee;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setToAccountId(long toAccountId) {
        this.toAccountId = toAccountId;
    }

    public void setAlternateShop(ShopDetail alternateShop) {
        this.alternateShop = alternateShop;
    }

    public void setParent(Product parent) {
        this.parent = parent;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public ShopDetail getShop() {
        return shop;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAddress() {
        return address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getUnit() {
        return unit;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getDeposit() {
        return deposit;
    }

    public String getDetail() {
        return detail;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public long getProductId() {
        return productId;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public Bitmap getImage() {
        return image;
    }

    public Float getDistance() {
        return distance;
    }

    public List<Bitmap> getPhotos() {
        return photos;
    }

    public String getMobile() {
        return mobile;
    }

    public float getRating() {
        return rating;
    }

    public int getShipFee() {
        return shipFee;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public long getToAccountId() {
        return toAccountId;
    }

    public Product getParent() {
        return parent;
    }

    public long getPackageId() {
        return packageId;
    }

    public String getSummary() {
        return summary;
    }
}

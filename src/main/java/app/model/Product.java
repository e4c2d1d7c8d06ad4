package app.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A product in a shop. Bitmaps are held directly, so keeping many Product objects keeps all their
 * pixels in memory.
 */
public class Product {
    long productId;
    Float price;
    float weight;
    long createdTime;
    String code;
    String model;
    String specification;
    ShopDetail shop;
    /**
     * parent refers to another Product, so products can form a chain. Nothing here stops a product
     * from being its own parent, so code walking getParent must allow for a loop.
     */
    Product parent;

    Bitmap image;
    /**
     * photos starts as an empty list, and getPhotos returns that same list. Callers therefore add
     * to it in place. image is a separate single bitmap.
     */
    List<Bitmap> photos;

    String brand;
    String color;
    String name;
    String categoryName;
    String subCategory;
    String size;
    String unit;
    int reviewCount;
    int salesCount;
    int stock;
    String summary;
    String tag;
    /**
     * A second shop reference, set independently of shop.
     */
    ShopDetail alternateShop;

    long expireTime;
    long discountEndTime;
    long updatedTime;
    String coverUrl;

    /**
     * price starts as a boxed 0 rather than null. setPrice accepts null, though, so callers that
     * unbox getPrice can still throw. The time fields default to 0.
     */
    public Product() {
        price = Float.valueOf("0");
        photos = new ArrayList<>();
        weight = 0;
    }

    public String getName() {
        return name;
    }

    public void setShop(ShopDetail shop) {
        this.shop = shop;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setAlternateShop(ShopDetail alternateShop) {
        this.alternateShop = alternateShop;
    }

    public void setParent(Product parent) {
        this.parent = parent;
    }

    public void setDiscountEndTime(long discountEndTime) {
        this.discountEndTime = discountEndTime;
    }

    public ShopDetail getShop() {
        return shop;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getUnit() {
        return unit;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public String getBrand() {
        return brand;
    }

    public String getTag() {
        return tag;
    }

    public String getSpecification() {
        return specification;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public long getProductId() {
        return productId;
    }

    public String getCode() {
        return code;
    }

    public Bitmap getImage() {
        return image;
    }

    public Float getPrice() {
        return price;
    }

    public List<Bitmap> getPhotos() {
        return photos;
    }

    public String getModel() {
        return model;
    }

    public float getWeight() {
        return weight;
    }

    public int getStock() {
        return stock;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public Product getParent() {
        return parent;
    }

    public long getDiscountEndTime() {
        return discountEndTime;
    }

    public String getSummary() {
        return summary;
    }
}

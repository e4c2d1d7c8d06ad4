/*
 * Links one Product to one shipper's ShopDetail and records each side's message, stars and status,
 * plus an overall status. Only the id, product, package id, ship id, ship stars and creation time
 * have getters. The shipper, both messages, the shop stars and all three statuses can be set but
 * not read back through this class. References are kept as given, so edits to the shared Product
 * or ShopDetail show here.
 */
package app.model;

/**
 * An order of one product (a post) taken by one shipper: the package id, the shipper's id and
 * account, and each side's message, stars and status. Numbers default to 0.
 */
public class ProductPromotion {
    Product product;
    ShopDetail shipper;
    String shipMessage;
    String shopMessage;
    long packageId;
    /**
     * shipId is a long separate from the shipper object, and nothing keeps it equal to that
     * ShopDetail's shopId.
     */
    long shipId;
    long id;
    long createdTime;
    /**
     * All star and status fields are plain ints with no range check, and each starts at 0.
     */
    int shopStars;
    int shopStatus;
    int shipStars;
    int shipStatus;
    int status;

    public long getCreatedTime() {
        return createdTime;
    }

    public long getId() {
        return id;
    }

    public Product getProduct() {
        return product;
    }

    public long getPackageId() {
        return packageId;
    }

    public long getShipId() {
        return shipId;
    }

    public int getShipStars() {
        return shipStars;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public void setShipper(ShopDetail shipper) {
        this.shipper = shipper;
    }

    public void setShipId(long shipId) {
        this.shipId = shipId;
    }

    public void setShipMessage(String shipMessage) {
        this.shipMessage = shipMessage;
    }

    public void setShipStars(int shipStars) {
        this.shipStars = shipStars;
    }

    public void setShipStatus(int shipStatus) {
        this.shipStatus = shipStatus;
    }

    public void setShopMessage(String shopMessage) {
        this.shopMessage = shopMessage;
    }

    public void setShopStars(int shopStars) {
        this.shopStars = shopStars;
    }

    public void setShopStatus(int shopStatus) {
        this.shopStatus = shopStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

package app.model;

/**
 * A promotion of one product in one shop. It has four times: updated, expire, start and end. None
 * of them is checked against the others. All default to 0, so an unset time reads as the smallest
 * possible value.
 */
public class ProductPromotion {
    Product product;
    ShopDetail shop;
    String title;
    String code;
    long updatedTime;
    long expireTime;
    long startTime;
    long endTime;
    int level;
    int rank;
    int priority;
    int quantity;
    int kind;

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public Product getProduct() {
        return product;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setShop(ShopDetail shop) {
        this.shop = shop;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}

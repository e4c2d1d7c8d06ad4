package app.model;

/**
 * A payment linked to a shop. The amount is a double, so summing many payments can pick up binary
 * rounding.
 */
public class PaymentRecord {
    ShopDetail shop;
    long createdAt;
    double amount;

    public ShopDetail getShop() {
        return shop;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public double getAmount() {
        return amount;
    }

    public void setShop(ShopDetail shop) {
        this.shop = shop;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}

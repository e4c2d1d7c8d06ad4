/*
 * Ties an amount to an account id and a ShopDetail. The shop is kept by reference, so changes made
 * through that object show here too, and it is null until set.
 */
package app.model;

public class PaymentRecord {
    ShopDetail shop;
    long accountId;
    double amount;

    public ShopDetail getShop() {
        return shop;
    }

    public long getAccountId() {
        return accountId;
    }

    public double getAmount() {
        return amount;
    }

    public void setShop(ShopDetail shop) {
        this.shop = shop;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}

package app.model;

import android.graphics.Bitmap;

/**
 * A nearby shipper: the account, its picture, its account id, its distance from here and the time
 * of its position.
 */
public class ImageRecord {
    ShopDetail owner;
    Bitmap image;
    long accountId;
    Float distance;
    long updatedAt;

    /**
     * The distance starts as a boxed zero, so getDistance gives 0 rather than null until
     * setDistance stores null.
     */
    public ImageRecord() {
        distance = Float.valueOf("0");
    }

    public ShopDetail getOwner() {
        return owner;
    }

    public Bitmap getImage() {
        return image;
    }

    public long getAccountId() {
        return accountId;
    }

    public Float getDistance() {
        return distance;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setOwner(ShopDetail owner) {
        this.owner = owner;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}

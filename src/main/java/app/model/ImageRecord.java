package app.model;

import android.graphics.Bitmap;

/**
 * An image linked to a shop, with creation time, update time and rating.
 */
public class ImageRecord {
    ShopDetail owner;
    Bitmap image;
    long createdAt;
    Float rating;
    long updatedAt;

    /**
     * The rating starts as a boxed zero, so getRating gives 0 rather than null until setRating
     * stores null.
     */
    public ImageRecord() {
        rating = Float.valueOf("0");
    }

    public ShopDetail getOwner() {
        return owner;
    }

    public Bitmap getImage() {
        return image;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public Float getRating() {
        return rating;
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

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}

/*
 * Holds one rating record in plain fields with accessors. Nothing links or checks the fields, so
 * the ids mean only what callers set. createdTime can be set but has no getter.
 */
package app.model;

/**
 * A rating: its message, stars, the rated value id, the post id, the rating account and the time
 * it was made.
 */
public class Coupon {
    String message;
    long id;
    long fromAccountId;
    /**
     * stars is a float with no range check, and a new object holds 0.
     */
    float stars;
    /**
     * valueId and postId are strings that stay null until set, while the numeric ids default to 0.
     */
    String valueId;
    String postId;
    long createdTime;

    public long getFromAccountId() {
        return fromAccountId;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public float getStars() {
        return stars;
    }

    public String getValueId() {
        return valueId;
    }

    public String getPostId() {
        return postId;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setFromAccountId(long fromAccountId) {
        this.fromAccountId = fromAccountId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setValueId(String valueId) {
        this.valueId = valueId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}

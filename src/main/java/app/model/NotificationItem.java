package app.model;

/**
 * A review for one user. Only message, pack id and stars can be read back. The user id,
 * creation time and status can only be set.
 */
public class NotificationItem {
    long userId;
    String message;
    long packId;
    long createdTime;
    int stars;
    int status;

    public String getMessage() {
        return message;
    }

    public long getPackId() {
        return packId;
    }

    public int getStars() {
        return stars;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPackId(long packId) {
        this.packId = packId;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

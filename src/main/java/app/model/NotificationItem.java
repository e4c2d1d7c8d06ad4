package app.model;

/**
 * A notification for one user. Only title, expiry and count can be read back. The user id,
 * creation time and level can only be set.
 */
public class NotificationItem {
    long userId;
    String title;
    long expireTime;
    long createdTime;
    int count;
    int level;

    public String getTitle() {
        return title;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getCount() {
        return count;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}

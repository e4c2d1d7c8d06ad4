package app.model;

/**
 * An alert message with level, count and timestamp. Only the message can be read back; the other
 * three can only be set.
 */
public class AlertSetting {
    String message;
    long timestamp;
    int level;
    int count;

    public String getName() {
        return message;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

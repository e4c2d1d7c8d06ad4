package chat;

/**
 * One conversation in the chat list: the partner's mobile, the last message with its sender name
 * and time, and its status (0 unread, 1 read).
 */
public class ChatItem {
    String mobile;
    String message;
    String user;
    long time;
    int status;

    public String getMobile() {
        return mobile;
    }

    public String getMessage() {
        return message;
    }

    public String getUser() {
        return user;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

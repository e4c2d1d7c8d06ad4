package model;

/**
 * One SMS conversation row: the partner and the sender's display name, the last message (body)
 * with its time, the message count, and its read state (0 = unread).
 */
public class Record {
    String partner;
    String sender;
    String body;
    long timestamp;
    int count;
    int read;

    public String getPartner() {
        return partner;
    }

    public String getSender() {
        return sender;
    }

    public String getBody() {
        return body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public int getRead() {
        return read;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRead(int read) {
        this.read = read;
    }
}

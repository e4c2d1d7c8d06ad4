package model;

/**
 * One SMS conversation row: the partner (author) and its display name (description), the last
 * message (name) with its time, the message count, and its read state (size 0 = unread).
 */
public class Record {
    String author;
    String description;
    String name;
    long timestamp;
    int count;
    int size;

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public int getSize() {
        return size;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

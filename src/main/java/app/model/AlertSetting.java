package app.model;

/**
 * A named entry with its id, level and count. Only the name can be read back; the other three can
 * only be set.
 */
public class AlertSetting {
    String name;
    long id;
    int level;
    int count;

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

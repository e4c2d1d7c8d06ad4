package app.model;

/**
 * A label with a count and a list position. An unset position reads as 0, the same as the first
 * slot.
 */
public class IndexedLabel {
    String label;
    int count;
    int position;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

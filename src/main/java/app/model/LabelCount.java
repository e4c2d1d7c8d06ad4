/*
 * Pairs a label with a count. The label is null and the count 0 until they are set.
 */
package app.model;

public class LabelCount {
    String label;
    int count;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

package app.model;

/**
 * A service: its id, its surcharge percent and its label. An unset percent reads as 0.
 */
public class IndexedLabel {
    String label;
    int id;
    int percent;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getPercent() {
        return percent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}

/*
 * Holds a labelled range with two boxed Double bounds.
 */
package app.model;

public class PriceRange {
    Double minValue;
    Double maxValue;
    String label;

    public PriceRange() {
        label = "";
        // Both bounds start at 0.0 and the label starts empty. The setters accept null and do not
        // check that the minimum is at most the maximum.
        minValue = maxValue = 0.0;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public String getLabel() {
        return label;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

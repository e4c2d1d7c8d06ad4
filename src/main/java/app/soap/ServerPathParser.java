/*
 * Splits AppHelper.rateUrl on "/" into segments labelled with their position, and looks up one
 * segment by position.
 */
package app.soap;

import java.util.ArrayList;
import java.util.List;

import app.core.AppHelper;
import app.model.LabelCount;

public class ServerPathParser {
    public List<LabelCount> parsePaths() {
        List<LabelCount> segments = new ArrayList<LabelCount>();
        // String.split drops trailing empty parts but keeps leading and inner ones, so "/a//b/"
        // gives "", "a", "", "b" at positions 0 to 3.
        String[] parts = AppHelper.rateUrl.split("/");
        int index = 0;
        for (String part : parts) {
            try {
                LabelCount segment = new LabelCount();
                segment.setLabel(part);
                segment.setCount(index);
                segments.add(segment);
                index++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return segments;
    }

    /**
     * Parses rateUrl again on every call and returns "" when no segment has that position.
     */
    public String getSegmentAt(int index) {
        String label = "";
        List<LabelCount> segments = parsePaths();
        for (LabelCount segment : segments) {
            if (segment.getCount() == index) {
                label = segment.getLabel();
            }
        }
        return label;
    }
}

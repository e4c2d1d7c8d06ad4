package app.data;

import java.text.NumberFormat;

public class DistanceFormatter {
    /**
     * Meters as text: below 1 km in whole meters ("850 m"), else in km with one decimal
     * ("1.2 km", grouping and decimal mark from the default locale).
     */
    public static String formatDistance(float meters) {
        if (meters < 1000) {
            return Math.round(meters) + " m";
        }
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1);
        format.setMinimumFractionDigits(1);
        return format.format(meters / 1000f) + " km";
    }
}

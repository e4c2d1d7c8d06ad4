/*
 * Pins formatDistance. Below 1000 the value is rounded to whole metres, so 849.6 gives "850 m".
 * From 1000 up it is divided by 1000 and shown with one decimal and grouping commas, so 1234567
 * gives "1,234.6 km".
 */
package app.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistanceFormatterTest {

    @Test
    public void metresBelowOneKmThenKmWithOneDecimal() {
        assertEquals("850 m", DistanceFormatter.formatDistance(849.6f));
        assertEquals("1.0 km", DistanceFormatter.formatDistance(1000f));
        assertEquals("12.3 km", DistanceFormatter.formatDistance(12345f));
        assertEquals("1,234.6 km", DistanceFormatter.formatDistance(1234567f));
    }
}

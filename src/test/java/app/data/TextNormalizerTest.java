/*
 * Checks TextNormalizer. extractPhoneNumber drops separators and keeps a number only when it has
 * 10 or 11 digits starting with 0; anything else gives an empty string. expandAbbreviations
 * replaces short forms in place and keeps the surrounding words.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextNormalizerTest {
    private final TextNormalizer normalizer = new TextNormalizer();

    @Test
    public void phoneNumberKeepsTenOrElevenDigitsWithLeadingZero() {
        assertEquals("0901234567", normalizer.extractPhoneNumber("090-123 4567"));
        assertEquals("01691234567", normalizer.extractPhoneNumber("0169.123.4567"));
        // These cases give the empty string: nine digits, ten digits without the leading zero, and
        // twelve digits.
        assertEquals("", normalizer.extractPhoneNumber("901234567"));
        assertEquals("", normalizer.extractPhoneNumber("9012345678"));
        assertEquals("", normalizer.extractPhoneNumber("090123456789"));
    }

    @Test
    public void abbreviationsExpandInOrder() {
        assertEquals("gọi số điện thoại 0901", normalizer.expandAbbreviations("call sdt 0901"));
        assertEquals("khu đô thị", normalizer.expandAbbreviations("kdt"));
    }
}

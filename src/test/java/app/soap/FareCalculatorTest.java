/*
 * Pins calculateFare: 0 gives 0 and up to 2000 gives 15000, while 2001 jumps to 20000. Further on,
 * 10000 gives 30000 and 12500 gives 37500, which is 3 per unit in both cases.
 */
package app.soap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testing.AppTest;

public class FareCalculatorTest extends AppTest {

    @Test
    public void fareGoesByDistanceBandsThenPerKm() {
        FareCalculator fares = new FareCalculator();
        assertEquals(0, fares.calculateFare(0), 0);
        assertEquals(15000, fares.calculateFare(2000), 0);
        assertEquals(20000, fares.calculateFare(2001), 0);
        assertEquals(30000, fares.calculateFare(10000), 0);
        assertEquals(37500, fares.calculateFare(12500), 0);
    }
}

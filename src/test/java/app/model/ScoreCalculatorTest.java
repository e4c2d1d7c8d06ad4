/*
 * Checks getTotalScore and getRatingScore. The score helper passes its four arguments to
 * setAgeScore, setFacebookFound, setGoogleFound and setRating in that order. A first argument of 0
 * zeroes the total. The rating score is -16 for 1, -12 for 2 and 0 for -1.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreCalculatorTest {
    private static ScoreCalculator score(int valid, int licence, int insurance, int years) {
        ScoreCalculator calculator = new ScoreCalculator();
        calculator.setAgeScore(valid);
        calculator.setFacebookFound(licence);
        calculator.setGoogleFound(insurance);
        calculator.setRating(years);
        return calculator;
    }

    @Test
    public void invalidScoresNothing() {
        assertEquals(0, score(0, 1, 1, 10).getTotalScore());
    }

    @Test
    public void licenceInsuranceAndYearsAddUp() {
        assertEquals(62, score(1, 1, 1, 3).getTotalScore());
        // With a first argument of 1, the inputs 1, 1, 1, 3 total 62, while 1, 2, 0, 0 total 0.
        assertEquals(0, score(1, 2, 0, 0).getTotalScore());
    }

    @Test
    public void oneOrTwoYearsScoreBelowZero() {
        assertEquals(-16, score(1, 0, 0, 1).getRatingScore());
        assertEquals(-12, score(1, 0, 0, 2).getRatingScore());
        assertEquals(0, score(1, 0, 0, -1).getRatingScore());
    }
}

package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

import testing.AppTest;

/** Card top-up lock: three refusals in a row stop top-up for 30 minutes after the last one. */
public class CardLockTest extends AppTest {

    static void refuse(int times) {
        for (int i = 0; i < times; i++) {
            AppHelper.updateSendCount(1);
        }
    }

    /** Moves the last refusal this many minutes into the past. */
    static void age(int minutes) {
        SharedPreferences prefs = AppHelper.context.getSharedPreferences("shipvn_settings", 0);
        prefs.edit().putLong("card_refused_at", prefs.getLong("card_refused_at", 0) - minutes * 60000L).commit();
    }

    @Test
    public void thirdRefusalLocksUntilASuccess() {
        refuse(2);
        assertTrue(AppHelper.canShowRatingDialog());
        refuse(1);
        assertFalse(AppHelper.canShowRatingDialog());
        AppHelper.updateSendCount(0);
        assertTrue(AppHelper.canShowRatingDialog());
    }

    @Test
    public void lockEndsThirtyMinutesAfterLastRefusal() {
        refuse(3);
        age(29);
        assertFalse(AppHelper.canShowRatingDialog());
        age(1);
        assertTrue(AppHelper.canShowRatingDialog());
        // A refusal after the lock ran out starts a new count.
        refuse(2);
        assertTrue(AppHelper.canShowRatingDialog());
    }
}

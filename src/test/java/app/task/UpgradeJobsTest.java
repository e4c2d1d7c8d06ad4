/*
 * Checks the upgrade prompt against AppHelper.latestVersion. With 232 and 233, StartupCheckTask
 * shows no dialog. With 234, menu item 23 shows a dialog titled "Nâng cấp phiên bản mới" that
 * cannot be cancelled, and its positive button starts an ACTION_VIEW intent. The test writes this
 * static field, so restore puts 233 back after it.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppHelper;
import net.ixsatro.shipvnpt.MainActivity;
import testing.AppTest;

/** J37: the upgrade prompt when the remote config names a newer version than this build's count. */
public class UpgradeJobsTest extends AppTest {

    @After
    public void restore() {
        AppHelper.latestVersion = 233;
    }

    @Test
    public void promptOnlyWhenRemoteCountIsAboveTheBuilds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        AppHelper.context = main;
        for (int remote : new int[]{232, 233}) {
            AppHelper.latestVersion = remote;
            // get() blocks until each run finishes, before the next value is set.
            new StartupCheckTask(main).execute().get();
        }
        // Runs any UI work the two runs posted; no dialog may exist afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        AppHelper.latestVersion = 234;
        main.onOptionsItemSelected(new RoboMenuItem(23));
        // The prompt appears asynchronously after the menu selection, so the test polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Nâng cấp phiên bản mới", shadowOf(upgrade).getTitle().toString());
        assertFalse(shadowOf(upgrade).isCancelable());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}

/*
 * Drives feedback from the main menu. A rating of 0 is refused with a toast. A 5-star rating leads
 * to a share invitation whose text ends with this app's package id. A 2-star rating leads to a
 * thank-you dialog. A second test runs ReplyDialogTask on a post and expects the question about
 * the call to its number. Dialogs are found by polling the latest dialog for a given text.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppHelper;
import app.model.Product;
import app.task.ReplyDialogTask;
import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.MainActivity;
import testing.AppTest;

/** J36: feedback with a rating, and the question after calling a number taken from Facebook. */
public class FeedbackJobsTest extends AppTest {

    /** The main screen of a signed-in shipper whose address is known, as after a location lookup. */
    static MainActivity main() {
        SettingsJobsTest.account("0902222222", 1, true);
        AnyGeocoder.address("Lê Lợi", "Hồ Chí Minh", 10.77, 106.7);
        AppHelper.getAddressText(10.77, 106.7, 0);
        // Built but never set up, so onCreate does not run; the tests only call its menu handler.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        AppHelper.context = main;
        return main;
    }

    /** Menu "Góp ý": gives `stars` and sends. */
    static void rate(MainActivity main, float stars) {
        main.onOptionsItemSelected(new RoboMenuItem(21));
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(stars);
        // Saves through SettingsJobsTest.save, which presses the positive button and idles the
        // main looper.
        SettingsJobsTest.save(feedback);
    }

    /**
     * Waits until the latest dialog is showing and some text in its window contains `text`, then
     * returns that dialog; texts is inherited.
     */
    static Dialog shown(String text) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void highRatingInvitesSharingLowRatingGetsThanks() throws Exception {
        MainActivity main = main();
        // Zero stars is refused before anything is sent.
        rate(main, 0);
        assertEquals("Vui lòng chọn số lượng sao", ShadowToast.getTextOfLatestToast());

        rate(main, 5);
        AlertDialog share = (AlertDialog) shown("Giới thiệu ShipVN");
        SettingsJobsTest.save(share);
        // The application records the chooser start; the share intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with an id= query naming this app's package.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + main.getPackageName()));

        rate(main, 2);
        shown("Cám ơn bạn đã gửi phản hồi cho ExampleCo");
    }

    @Test
    public void callToAFacebookNumberAsksHowItWent() throws Exception {
        MainActivity main = main();
        Product post = new Product();
        post.setCreatedTime(1);
        post.setMobile("0903333333");
        // Only createdTime and mobile are set on the post; the task must ask about a call to that
        // mobile.
        new ReplyDialogTask(main, post).execute();
        shown("Cuộc gọi tới số 0903333333 thế nào?");
    }
}

/*
 * Exercises comments on a post and ratings of its poster. The setup registers a shop (type 2) and
 * a shipper (type 1) and adds one post by the shop at the fake geocoder's address. Each test acts
 * as one account by setting AppHelper.baseTime before opening a dialog. Results are read from the
 * latest toast, from the server and from a PackageAdapter row. The test polls because the work
 * finishes off the test thread.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.adapter.PackageAdapter;
import app.core.AppHelper;
import app.model.Product;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import app.task.SendCommentTask;
import net.ixsatro.shipvn.R;
import testing.AppTest;

/** J14 and J15: comments on a post (refused for an expired or a locked account) and a rating of the poster. */
public class CommentJobsTest extends AppTest {
    /**
     * Ids returned by the server for the two accounts and the shop's post; they are set again
     * before each test.
     */
    long shop, shipper, post;
    Activity screen;

    @Before
    public void shopPosts() throws Exception {
        AnyGeocoder.address("Lê Lợi", "Hồ Chí Minh", 10.7769, 106.7009);
        shop = new ServerApi().registerUser("Shop Hoa", "0901111111", "secret", 2, 0);
        shipper = new ServerApi().registerUser("Anh Ba", "0902222222", "secret", 1, 0);
        post = new ShipDataService().addRecord("Giao hoa quận 3", 20, 100, shop, "10.7769", "106.7009");
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.context = screen;
    }

    /**
     * Re-reads the post on each call, so the dialog sees current server data; baseTime decides
     * which account is commenting.
     */
    AlertDialog commentDialogAs(long account) {
        AppHelper.baseTime = account;
        AlertDialog dialog = DialogFactory.createPackCommentDialog(screen, new ShipDataService().getById(post));
        dialog.show();
        return dialog;
    }

    /** Nothing grants time, so a new account's comment ends at the expiry check and none loads. */
    @Test
    public void commentOfExpiredAccountIsRefusedAndNoneLoads() throws Exception {
        AlertDialog dialog = commentDialogAs(shipper);
        ((EditText) dialog.findViewById(R.id.txtComment)).setText("Em nhận đơn này");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Tài khoản hết hạn không thể đăng bình luận"));

        // Reopening the dialog as the shop shows whether any comment was stored; the placeholder
        // text means none was.
        TextView comments = commentDialogAs(shop).findViewById(R.id.txtReview);
        waitFor(() -> "Chưa có bình luận".equals(comments.getText().toString()));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        // Presses send with the comment box left empty.
        commentDialogAs(shipper).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Vui lòng nhập nội dung bình luận".equals(ShadowToast.getTextOfLatestToast()));
        // The post's first ten entries from getListByKey must be empty, so the refused comment
        // stored nothing.
        assertTrue(new ShipDataService().getListByKey(post, 0, 10).isEmpty());
    }

    @Test
    public void ratingIsStoredAndCountedInStars() throws Exception {
        AppHelper.baseTime = shipper;
        AlertDialog dialog = DialogFactory.createReviewDialog(screen, String.valueOf(shop), String.valueOf(post), "Shop Hoa");
        dialog.show();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.txtReview)).setText("Shop nhiệt tình");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Phản hồi đã gửi thành công".equals(ShadowToast.getTextOfLatestToast()));

        // Joins both counters into one assert: the first holds the 4 stars given and the second
        // the single rating.
        assertEquals("4/1", new ServerApi().fetchDriver(shop).getReviewCount() + "/" + new ServerApi().fetchDriver(shop).getFavoriteCount());
        Product rated = new ShipDataService().getById(post);
        // A fresh row for the re-read post turns those counters into 4 stars and the text "(1)".
        android.view.View row = new PackageAdapter(screen, java.util.Arrays.asList(rated)).getView(0, null, null);
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals("(1)", ((TextView) row.findViewById(R.id.txtCountStar)).getText().toString());
    }

    /** The server's lock code reaches SendCommentTask's own wording. */
    @Test
    public void lockedAccountIsToldUntilWhen() throws Exception {
        // Five failed logins for the shipper's number put that account under the server's lock.
        for (int i = 0; i < 5; i++) {
            new ServerApi().login("0902222222", "wrong|device");
        }
        AppHelper.baseTime = shipper;
        // Runs the task directly, without the dialog, so the server's lock answer reaches the
        // task's own message.
        new SendCommentTask(screen, "Em nhận", shipper, "10.7769", "106.7009", 1, post, shop).execute();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tài khoản đã bị tạm khoá bình luận đến +"));
    }
}

/*
 * Tests ShipReceiveCallActivity, the screen a shipper gets for a shop's post. Each test adds a
 * post through ShipDataService and builds the screen with the post id as the "id" extra. It then
 * answers with a price from the SeekBar or, for a post with no fee and a phone number, with a
 * call. Before each test a shop and a shipper are registered, the shipper becomes the current
 * account through baseTime and the stored "accid", and the device is placed near the post.
 * Answering is allowed only once callState is 1, after a countdown, and the kept controller lets
 * @After destroy the screen.
 */
package net.ixsatro.shipvnpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.SeekBar;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppHelper;
import app.model.Product;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import app.task.DeleteMessageTask;
import net.ixsatro.shipvn.R;
import server.ShipServer;
import testing.AppTest;

public class IncomingCallJobsTest extends AppTest {

    ActivityController<ShipReceiveCallActivity> controller;
    long shop, shipper;

    @Before
    public void accounts() {
        // pendingCall is static and would otherwise carry over from an earlier test.
        ShipReceiveCallActivity.pendingCall = null;
        AnyGeocoder.address("Lê Lợi", "Hồ Chí Minh", 10.77, 106.70);
        shop = new ServerApi().registerUser("Shop Hoa", "0902222222", "secret", 2, 0);
        shipper = new ServerApi().registerUser("Anh Ba", "0901111111", "secret", 1, 0);
        AppHelper.baseTime = shipper;
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("accid", String.valueOf(shipper)).commit();
        // The device is 0.01 degree of latitude north of the post, about 1.1 km away.
        deviceAt(10.78, 106.70);
    }

    @After
    public void hangUp() {
        if (controller != null) {
            controller.destroy();
        }
    }

    long post(String detail, int shipFee) {
        // shipFee becomes the post's fee, while the 0 after it and the shop's coordinates are the
        // same for every test post.
        return new ShipDataService().addRecord(detail, shipFee, 0, shop, "10.77", "106.70");
    }

    /** The screen for a post; created only, the countdown's ticks wait for the main looper to idle. */
    ActivityController<ShipReceiveCallActivity> incoming(long postId) {
        // The screen is not set up here, so a test calls create() to stay in the countdown or
        // setup() to let it run.
        return controller = Robolectric.buildActivity(ShipReceiveCallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShipReceiveCallActivity.class).putExtra("id", String.valueOf(postId)));
    }

    /** The title of the last dialog shown, null before any. */
    public static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    /** An expired account waits out batchSize seconds, longer than one waitFor; the label then comes back. */
    static void waitCountdown(ShipReceiveCallActivity call, String label) throws Exception {
        Button answer = call.findViewById(R.id.btnAnswer);
        // The countdown is over when callState is 1 and the button shows its plain label again.
        Callable<Boolean> allowed = () -> call.callState == 1 && answer.getText().toString().equals(label);
        // If the first waitFor times out with an AssertionError, a second one gives the countdown
        // more time; a second failure propagates.
        try {
            waitFor(allowed);
        } catch (AssertionError stillCounting) {
            waitFor(allowed);
        }
    }

    /** Nothing grants time: after its countdown an expired account's answer reaches the server and is refused. */
    @Test
    public void expiredAccountsAnswerIsRefusedAfterCountdown() throws Exception {
        long postId = post("2 thùng hàng tới Quận 3", 20);
        ShipReceiveCallActivity call = incoming(postId).setup().get();
        waitCountdown(call, "Trả lời");
        ((SeekBar) call.findViewById(R.id.sbPrice)).setProgress(6);
        call.btnAnswer_Click(call.findViewById(R.id.btnAnswer));

        waitFor(() -> "Gặp lỗi không thể xử lý nhận đơn".equals(ShadowToast.getTextOfLatestToast()));
        // The refused answer leaves no record for the post and sends no notice.
        assertTrue(new ShipDataService().getFilteredList(postId, 0, 1000).isEmpty());
        assertEquals(0, ShipServer.start().notices.size());
    }

    @Test
    public void priceAnswerWithNoKnownLocationTellsTheShipper() throws Exception {
        long postId = post("Giao hoa", 20);
        ShipReceiveCallActivity call = incoming(postId).setup().get();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A null last known GPS fix leaves the answer with no position.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        call.callState = 1; // the countdown is over
        ((SeekBar) call.findViewById(R.id.sbPrice)).setProgress(6);
        call.btnAnswer_Click(call.findViewById(R.id.btnAnswer));

        assertEquals("Không xác định được vị trí của bạn", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredAccountAnsweringDuringCountdownGetsRenewDialog() throws Exception {
        // With create() only, the main looper is not idled and the countdown does not finish, so
        // the answer comes too early.
        ShipReceiveCallActivity call = incoming(post("Giao hoa", 20)).create().get();
        call.btnAnswer_Click(call.findViewById(R.id.btnAnswer));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Đợi vài giây", shadowOf(dialog).getTitle().toString());
        // The positive button offers to renew the account, and no notice reaches the server.
        assertEquals("Gia hạn tài khoản", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(0, ShipServer.start().notices.size());
    }

    @Test
    public void postCancelledByShopClosesScreen() throws Exception {
        long postId = post("Giao bánh", 15);
        ShipReceiveCallActivity call = incoming(postId).setup().get();
        // Deleting the post from the shop's side must finish the screen and show a toast.
        new DeleteMessageTask(RuntimeEnvironment.getApplication(), postId).execute();

        waitFor(call::isFinishing);
        waitFor(() -> "Shop đã hủy cuộc gọi".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void callAnswerDialsTheShop() throws Exception {
        // The post has fee 0 and a line with the shop's number, so the button reads "Gọi ngay" and
        // answering dials that number.
        ShipReceiveCallActivity call = incoming(post("Giao gấp\nGọi: 0902222222", 0)).setup().get();
        waitCountdown(call, "Gọi ngay");
        call.btnAnswer_Click(call.findViewById(R.id.btnAnswer));

        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0902222222", dial.getDataString());
        List<String[]> notices = ShipServer.start().notices;
        waitFor(() -> notices.size() == 1);
        // Field 0 of the notice is the shipper's id and field 2 is its text.
        assertEquals(Arrays.asList(String.valueOf(shipper), "Đã gọi điện - cho shop"), Arrays.asList(notices.get(0)[0], notices.get(0)[2]));
        // A few seconds later ReplyDialogTask asks for a review of the shop.
        waitFor(() -> "Shop Hoa".equals(dialogTitle()));
    }

    @Test
    public void countdownGrowsWithLowRatings() throws Exception {
        // Six stars from two ratings: 3 on average, so (5 - 3) * maxDelay seconds on top of batchSize.
        AppHelper.getServerInfo().setReviewCount(6);
        AppHelper.getServerInfo().setFavoriteCount(2);
        ShipReceiveCallActivity call = incoming(post("Giao hoa", 20)).create().get();

        Button answer = call.findViewById(R.id.btnAnswer);
        waitFor(() -> answer.getText().toString().startsWith("Trả lời("));
        assertEquals("Trả lời(" + (AppHelper.batchSize + 2 * AppHelper.maxDelay) + ")", answer.getText().toString());
    }

    @Test
    public void unansweredCallIsMissedAfter30Seconds() throws Exception {
        ShipReceiveCallActivity call = incoming(post("Giao hoa", 20)).create().get();
        // Moving callStartTime back changes the elapsed time without waiting: 29 seconds keeps the
        // screen open through a short sleep, and 31 seconds makes it finish.
        call.callStartTime = System.currentTimeMillis() - 29000;
        Thread.sleep(1200);
        assertTrue(!call.isFinishing());
        call.callStartTime = System.currentTimeMillis() - 31000;

        waitFor(call::isFinishing);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The missed call is posted as notification 2, with the shop's name as its title.
        assertEquals("Shop Hoa", shadowOf(manager).getNotification(2).extras.getString("android.title"));
    }
}

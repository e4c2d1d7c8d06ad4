/*
 * Tests that background entry points (a headset-button broadcast, a Firebase push message, and the
 * order sync service) act on the signed-in account against the stub server. Before each test, the
 * static fields are set as the main screen leaves them, and after it they are cleared and any sync
 * service built is destroyed. Each test signs in with signIn, and the tests rely on a fixed order:
 * orders are added under one account before another signs in, and the device position is set
 * before the sync runs.
 */
package net.ixsatro.shipvnpt.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import app.core.AppHelper;
import app.dialog.DialogFactory;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import net.ixsatro.shipvnpt.IncomingCallJobsTest;
import net.ixsatro.shipvnpt.MainActivity;
import net.ixsatro.shipvnpt.ShipReceiveCallActivity;
import net.ixsatro.shipvnpt.Service.SyncDatas;
import testing.AppTest;

public class BackgroundJobsTest extends AppTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the two sync tests assign this, so leaveState destroys the service only when one was
     * built.
     */
    ServiceController<SyncDatas> sync;

    @Before
    public void mainScreenShows() {
        // What MainActivity sets while it shows.
        MainActivity.mainScreenOpen = 1;
        MainActivity.notifier = new MainActivity.Notifier(app);
        MainActivity.suppressAlerts = false;
        MainActivity.lastOrderId = 0;
        // Reset to false so the final assertTrue of the ring test shows that this run's sync
        // turned it on.
        AppHelper.enabled = false;
        ShipReceiveCallActivity.pendingCall = null;
    }

    @After
    public void leaveState() {
        if (sync != null) {
            sync.destroy();
        }
        MainActivity.mainScreenOpen = 0;
        MainActivity.notifier = null;
        MainActivity.latitude = MainActivity.longitude = 0;
    }

    /**
     * Registers a new account with a fixed password and makes it the current one through
     * AppHelper.baseTime; the tests here pass 1 for shippers and 2 for shops, and use the returned
     * id as the owner of a record.
     */
    static long signIn(String name, String mobile, int type) {
        AppHelper.baseTime = new ServerApi().registerUser(name, mobile, "secret", type, 0);
        return AppHelper.baseTime;
    }

    @Test
    public void headsetButtonOfExpiredAccountOffersRenewal() throws Exception {
        // A freshly registered shipper, which the test expects to be treated as expired.
        signIn("Anh Ba", "0901111111", 1);
        // setPackage makes the broadcast reach only this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));

        waitFor(() -> "Gia hạn tài khoản".equals(IncomingCallJobsTest.dialogTitle()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tài khoản của bạn đã hết hạn"));
        // The renewal is offered only as a dialog and a toast, so no screen may start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shipperPushIsPostedForShipperAndDroppedForShop() throws Exception {
        Bundle data = new Bundle();
        // The bundle is shaped as a Firebase notification payload whose body is the text checked
        // below.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "Shipper: có đơn mới ở Quận 1");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        signIn("Anh Ba", "0901111111", 1);
        service.onMessageReceived(new RemoteMessage(data));
        // The notification is looked up under id 1, and its body is read from the extras under the
        // key android.text.
        assertEquals("Shipper: có đơn mới ở Quận 1", shadowOf(manager).getNotification(1).extras.getString("android.text"));
        // The tap intent of the posted notification has to be an immutable PendingIntent.
        assertTrue(shadowOf(shadowOf(manager).getNotification(1).contentIntent).isImmutable());
        assertTrue(AppHelper.getNotificationLog().contains("Shipper: có đơn mới ở Quận 1"));

        AlertDialog clear = DialogFactory.createDeleteConfirmDialog(app, "Xóa toàn bộ nhật ký thông báo?", "Nhật ký thông báo");
        clear.show();
        clear.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so that any work the click posts runs before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppHelper.getNotificationLog());

        // Clears the shipper's notification so that the size of 0 below counts only what the
        // shop's message posts.
        manager.cancelAll();
        // The same service and payload are used for a shop account; nothing may be posted, and the
        // just-emptied log must stay empty.
        signIn("Shop Hoa", "0902222222", 2);
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(manager).size());
        assertEquals("", AppHelper.getNotificationLog());
    }

    @Test
    public void syncReadsAloudAShipperANewOrderThatDoesNotRing() throws Exception {
        // The geocoder answers any lookup with this one address.
        AnyGeocoder.address("Lê Lợi", "Hồ Chí Minh", 10.77, 106.70);
        // A second shipper owns the order, and both number arguments are 0, while the ringing test
        // below passes 20.
        new ShipDataService().addRecord("Nhận giao hàng Quận 3", 0, 0, signIn("Anh Tư", "0903333333", 1), "10.77", "106.70");
        signIn("Anh Ba", "0901111111", 1);
        // 10.775 is 0.005 degrees of latitude from the order at 10.77, so the order counts as
        // near.
        MainActivity.latitude = 10.775;
        MainActivity.longitude = 106.70;
        sync = Robolectric.buildService(SyncDatas.class).create();
        // syncOrders is called directly, without a start command.
        sync.get().syncOrders();
        assertNull(shadowOf(app).getNextStartedActivity());
        // No call screen starts; instead the order text is spoken, lower-cased.
        assertEquals("nhận giao hàng quận 3", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void unlockStartsSyncThatRingsAShipperForAShopOrder() throws Exception {
        AnyGeocoder.address("Lê Lợi", "Hồ Chí Minh", 10.77, 106.70);
        long postId = new ShipDataService().addRecord("2 thùng hàng tới Quận 3", 20, 0, signIn("Shop Hoa", "0902222222", 2), "10.77", "106.70");
        signIn("Anh Ba", "0901111111", 1);
        MainActivity.latitude = 10.775;
        MainActivity.longitude = 106.70;

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(app.getPackageName()));
        // Idles the looper so the receiver runs and starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncDatas.class.getName(), started.getComponent().getClassName());
        // Exactly one service start is expected from the single broadcast.
        assertNull(shadowOf(app).getNextStartedService());
        // Builds the service from the intent that was actually started and delivers onStartCommand
        // with flags 0 and startId 1.
        sync = Robolectric.buildService(SyncDatas.class, started).create().startCommand(0, 1);

        Intent call = nextStarted();
        assertEquals(ShipReceiveCallActivity.class.getName(), call.getComponent().getClassName());
        // The call screen receives the post id as a string extra.
        assertEquals(String.valueOf(postId), call.getStringExtra("id"));
        assertTrue(AppHelper.enabled);
    }
}

package net.ixsatro.shipvnpt.Service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.core.AppHelper;
import app.data.NotificationHelper;
import app.data.TextNormalizer;
import app.data.TtsSpeaker;
import app.model.Product;
import app.soap.ShipDataService;
import app.task.SaveMessageTask;

import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.MainActivity;
import net.ixsatro.shipvnpt.MainLoadActivity;
import net.ixsatro.shipvnpt.ShipReceiveCallActivity;

/**
 * Started by PhoneUnlockedReceiver; AppHelper.enabled is true while it runs. Every 30 seconds it
 * looks for a new order near the user. A shop's order rings the incoming-order screen for a
 * shipper; any other new order is read aloud (TtsSpeaker), or kept in AppHelper.secondaryRecord
 * for the speaker to read next. The record being read is AppHelper.primaryRecord. A new order that
 * holds the saved filter keyword gets what the filter ticks; an order of an unticked colour doesn't ring.
 */
public class SyncDatas extends Service {

    static final long SYNC_MILLIS = 30000;

    TtsSpeaker speaker;
    Timer timer;
    // Newest order id already handled.
    long lastId;

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.enabled = true;
        if (AppHelper.context == null)
            AppHelper.context = this;
        speaker = new TtsSpeaker(this);
        lastId = MainActivity.lastOrderId;
        // A service started with startForegroundService must show its notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, MainLoadActivity.class), PendingIntent.FLAG_IMMUTABLE);
                startForeground(1, new NotificationHelper(this).buildNotification(getString(R.string.app_name), "Đang cập nhật đơn hàng mới", intent).build());
            } catch (Exception ex) {
                AppHelper.logException(ex);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    syncOrders();
                }
            }, 0, SYNC_MILLIS);
        }
        return START_STICKY;
    }

    /**
     * Fetches the first ten orders near the user and handles the newest one not seen before.
     */
    public void syncOrders() {
        try {
            if (AppHelper.getServerInfo() == null || MainActivity.latitude == 0)
                return;
            List<Product> list = new ShipDataService().getListNearLocation(String.valueOf(MainActivity.latitude),
                    String.valueOf(MainActivity.longitude), 0, 10, 1);
            if (list == null)
                return;
            Product order = null;
            for (Product item : list) {
                if (item.getProductId() > lastId && (order == null || item.getProductId() > order.getProductId()))
                    order = item;
            }
            if (order == null)
                return;
            lastId = order.getProductId();
            // The user's own post.
            if (order.getCreatedTime() == AppHelper.baseTime)
                return;
            if (AppHelper.getFilterKeyword().length() > 0 && AppHelper.isFilterMatch(order))
                applyFilter(order);
            if (AppHelper.getServerInfo().getAccountType() == 1 && order.getCreatedTime() > 1
                    && order.getShop().getAccountType() == 2 && AppHelper.isColourShown(order)) {
                if (!ShipReceiveCallActivity.active) {
                    ShipReceiveCallActivity.pendingCall = order;
                    Intent call = new Intent(this, ShipReceiveCallActivity.class);
                    call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    call.putExtra("id", String.valueOf(order.getProductId()));
                    startActivity(call);
                }
                return;
            }
            // Read now when the speaker is free, with the same rules the speaker uses for the
            // next record; otherwise the speaker reads it when the current one ends.
            AppHelper.secondaryRecord = order;
            if (!speaker.speaking && speaker.ready && AppHelper.getCountryCodeValue() == 1
                    && AppHelper.getServerInfo().getAutoSpeak() == 1 && !MainActivity.suppressAlerts) {
                speaker.speaking = true;
                AppHelper.primaryRecord = order;
                AppHelper.secondaryRecord = new Product();
                speaker.speak(new TextNormalizer().expandAbbreviations(order.getDetail().toLowerCase()));
            }
        } catch (Exception ex) {
            AppHelper.logException(ex);
        }
    }

    /**
     * Vibrates, notifies, calls or texts the poster, or saves the post, as the filter dialog ticks.
     * Call and SMS stay behind the expiry check, as in the dialog.
     */
    void applyFilter(Product order) {
        if (AppHelper.isFilterVibrateOn())
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(1000);
        if (AppHelper.isFilterNotificationOn()) {
            NotificationHelper helper = new NotificationHelper(this);
            PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, MainLoadActivity.class), PendingIntent.FLAG_IMMUTABLE);
            helper.getNotificationManager().notify((int) order.getProductId(), helper.buildNotification(getString(R.string.app_name), order.getDetail(), intent).build());
        }
        if (AppHelper.isTrackingOn() && AppHelper.isServerTimeValid())
            MainActivity.makeCall(order);
        if (AppHelper.isMissedCallOn() && AppHelper.isServerTimeValid())
            MainActivity.sendSms(order);
        if (AppHelper.isFilterSaveOn())
            new SaveMessageTask(this, AppHelper.baseTime, order.getProductId()).execute();
    }

    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        speaker.shutdown();
        AppHelper.enabled = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Turns a headset media-button press into a phone call for the current record. onReceive checks
 * flags in MainActivity and AppHelper, then asks ServerApi.getWaitSeconds for the account state.
 * Only when that returns 1 and the broadcast carries a media-button key event does it dial,
 * through PhoneCaller, either the record's mobile or its shop address. After dialling,
 * SaveMessageTask records a note. Setting MainActivity.suppressAlerts before the call makes every
 * later broadcast return immediately until other code clears it.
 */
package net.ixsatro.shipvnpt.Receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import app.core.AppHelper;
import app.model.Product;
import app.soap.PhoneCaller;
import app.soap.ServerApi;
import app.task.SaveMessageTask;

import net.ixsatro.shipvnpt.CardPaymentActivity;
import net.ixsatro.shipvnpt.MainActivity;

public class MediaButton extends BroadcastReceiver {
    String logTag = "MediaButton";

    /**
     * Offers to open CardPaymentActivity. FLAG_ACTIVITY_NEW_TASK is needed because the receiver's
     * context is not an activity.
     */
    private void showRenewDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Gia hạn tài khoản")
                .setMessage("Tài khoản của bạn đã hết hạn\nKhông thể sử dụng chức năng này\nbạn có muốn gia hạn không?")
                .setIcon(context.getResources().getDrawable(android.R.drawable.ic_dialog_alert))
                .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, CardPaymentActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("Bỏ qua", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.i(logTag, "Vào media button");
            // Also stops the second broadcast of a single press, since a button press sends both a
            // down and an up key event and the first one sets this flag.
            if (MainActivity.suppressAlerts) return;
            String action;

            // Exits silently when the main screen is not marked open, there is no server info, the
            // account type is 2 or the country code value is 0.
            if (MainActivity.mainScreenOpen == 0 || AppHelper.getServerInfo() == null || AppHelper.getServerInfo().getAccountType() == 2L
                    || AppHelper.getCountryCodeValue() == 0)
                return;
            // -2 shows the renew dialog plus a notifier message, -1 shows only a notifier message,
            // 1 goes on to the media-button checks, and any other value returns without feedback.
            int waitSeconds = new ServerApi().getWaitSeconds(AppHelper.baseTime);
            if (waitSeconds == -2) {
                // A failure to show the dialog or the notifier is only printed, and the method
                // still returns.
                try {
                    showRenewDialog(context);
                    MainActivity.notifier.show("Tài khoản của bạn đã hết hạn\nKhông thể sử dụng chức năng này\nbạn có muốn gia hạn không?");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            } else if (waitSeconds == -1) {
                try {
                    MainActivity.notifier.show("Tài khoản đã bị khóa, không thể sử dụng chức năng này");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            } else if (waitSeconds == 1) {
                action = intent.getAction();
                Log.i(logTag, action.toString() + " happended");
                if (!Intent.ACTION_MEDIA_BUTTON.equals(action)) {
                    Log.i(logTag, "no media button information");
                    return;
                }
                // Only the presence of a key event is checked; its key code and action are not, so
                // any media key qualifies.
                KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                if (keyEvent == null) {
                    Log.i(logTag, "no keypress");
                    return;
                }
            } else {
                return;
            }
            Product product = AppHelper.primaryRecord;
            // The same condition chooses the number as on the dial line below. Example:
            // createdTime 1 with an empty mobile reports that there is no number and returns
            // without calling.
            if (product != null && !"".equals(product.getCreatedTime() == 1 ? product.getMobile() : product.getShop().getAddress())) {
                MainActivity.suppressAlerts = true;
                try {
                    MainActivity.notifier.show("Đang gọi");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // When createdTime is 1 the number comes from getMobile; otherwise the shop's phone
                // is dialled.
                new PhoneCaller().callPhone(AppHelper.primaryRecord.getCreatedTime() == 1 ? AppHelper.primaryRecord.getMobile() : AppHelper.primaryRecord.getShop().getAddress());
            } else {
                try {
                    MainActivity.notifier.show("Xin lỗi, tin này không có số điện thoại");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            // Runs only when a call was placed.
            new SaveMessageTask(context, AppHelper.baseTime, AppHelper.primaryRecord.getProductId()).execute("Đã gọi điện từ tai nghe");
        } catch (Exception ex) {
            AppHelper.logException(ex);
        }
    }
}

/*
 * Restarts the SyncDatas service from a broadcast, first storing the broadcast's context in
 * AppHelper.context for code that relies on it.
 */
package net.ixsatro.shipvnpt.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.ixsatro.shipvnpt.Service.SyncDatas;

import app.core.AppHelper;

public class PhoneUnlockedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Assigned first, so AppHelper has a context even when the process was started just to
            // deliver this broadcast.
            AppHelper.context = context;
            // SyncDatas is started only while AppHelper.enabled is false; any failure to start it
            // is logged.
            if (!AppHelper.enabled) {
                Intent serviceIntent = new Intent(context, SyncDatas.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 background service starts must go through
                    // startForegroundService, which obliges the service to call startForeground
                    // shortly after starting.
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            }
        }
        catch (Exception ex) { AppHelper.logException(ex); }
    }
}

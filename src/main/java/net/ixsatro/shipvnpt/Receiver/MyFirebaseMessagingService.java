/*
 * Handles incoming Firebase Cloud Messaging messages. Only those with a notification payload are
 * handled; data-only ones do nothing. The body is filtered by its prefix against the account type,
 * prepended to the stored notification log and posted as a system notification. Tapping it opens
 * MainLoadActivity with MainActivity's parent stack behind it.
 */
package net.ixsatro.shipvnpt.Receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.AppHelper;
import app.data.NotificationHelper;

import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.MainActivity;
import net.ixsatro.shipvnpt.MainLoadActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The channel id "shipvn" must match the id passed to the compat builder below. Creating a
     * channel that already exists only updates its name and description, so calling this on every
     * message is harmless.
     */
    private void createNotificationChannel( ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "shipvn";
            String name = "Courier";
            String description = "courier.example";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel =
                    new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    //various implementations for various api levels
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            remoteMessage.getData().size();
            if (remoteMessage.getNotification() != null) {
                // The case-insensitive filter works like this: a "shop:" body is shown only to
                // account type 2, a "shipper:" body only to account type 1, and a body with
                // neither prefix to everyone. Example: "Shop: …" with account type 1 is dropped.
                if ((remoteMessage.getNotification().getBody().toLowerCase().startsWith("shop:") && AppHelper.getServerInfo().getAccountType() == 2L)
                        || (remoteMessage.getNotification().getBody().toLowerCase().startsWith("shipper:") && AppHelper.getServerInfo().getAccountType() == 1L)
                        || (!remoteMessage.getNotification().getBody().toLowerCase().startsWith("shop:") && !remoteMessage.getNotification().getBody().toLowerCase().startsWith("shipper:"))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        createNotificationChannel();
                    // The log is kept newest first: a time line, the body and a blank line, placed
                    // in front of the previous log text.
                    AppHelper.saveNotificationLog(new SimpleDateFormat("HH:mm dd-MM-yyyy").format(new Date()) + "\n" + remoteMessage.getNotification().getBody() + "\n\n" + AppHelper.getNotificationLog());

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(AppHelper.context, "shipvn")
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(remoteMessage.getNotification().getBody());

                    Intent resultIntent = new Intent(AppHelper.context, MainLoadActivity.class);
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(AppHelper.context);
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(resultIntent);
                    // FLAG_IMMUTABLE is required for PendingIntents from API 31.
                    // FLAG_UPDATE_CURRENT lets a new intent replace the extras of an existing one
                    // with the same request code, here 0.
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(resultPendingIntent);
                    builder.setAutoCancel(true);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // On API 26+ the notification is built by NotificationHelper and the compat
                    // builder goes unused. Both branches use id 1, so each new notification
                    // replaces the previous one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationHelper notificationHelper = new NotificationHelper(AppHelper.context);
                        Notification.Builder notificationBuilder = notificationHelper.buildNotification(getString(R.string.app_name), remoteMessage.getNotification().getBody(), resultPendingIntent);
                        notificationHelper.getNotificationManager().notify(1, notificationBuilder.build());
                  }
                    else {
                        notificationManager.notify(1, builder.build());
                    }
                }
            }
        }
        catch (Exception ex) {
            AppHelper.logException(ex);
        }
    }
}

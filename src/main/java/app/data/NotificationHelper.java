/*
 * Wraps a context so notifications can be built on one channel: the constructor registers the
 * channel with the system notification service, the manager is fetched once and kept in a field,
 * and buildNotification returns a builder bound to that channel id. The builder is returned
 * unbuilt, so the caller still has to build it and post it through the manager with an id of its
 * own.
 */
package app.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;

import net.ixsatro.shipvn.R;

/**
 * Builds notifications on the app's "shipvn" channel (Android O and later), creating the channel
 * on first use.
 */
public class NotificationHelper extends ContextWrapper {
    public static final String CHANNEL_ID = "shipvn";
    private NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
        // Registering a channel whose id already exists does not add a second one; the system
        // keeps one channel per id. So constructing this helper many times is harmless.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Courier",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("courier.example");
        getNotificationManager().createNotificationChannel(channel);
    }

    public NotificationManager getNotificationManager() {
        // Filled on first use, which happens inside the constructor, so later calls reuse the same
        // manager.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * setAutoCancel makes the notification go away when the user taps it and its PendingIntent
     * fires.
     */
    public Notification.Builder buildNotification(String title, String body, PendingIntent intent) {
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(intent)
                .setAutoCancel(true);
    }
}

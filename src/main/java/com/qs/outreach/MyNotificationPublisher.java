/*
 * Runs when the alarm broadcast arrives. On Android 8 and later it makes sure the app's channel
 * exists before posting, then posts the Notification parcelled in the intent.
 */
package com.qs.outreach;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the agenda reminder that AgendaFragment's alarm carries, under the id it carries.
 */
public class MyNotificationPublisher extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.CHANNEL_ID);
            // Creating a channel whose id already exists keeps the existing channel, so repeating
            // this on each broadcast is harmless.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // A missing id extra gives 0, and posting with an id already in use replaces that
        // notification.
        manager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}

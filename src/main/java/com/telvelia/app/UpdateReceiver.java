/*
 * Handles the broadcast sent after the app is reinstalled over itself: it makes sure an "updates"
 * notification channel exists, then posts one notification that opens MainActivity when tapped. A
 * null intent or any other action does nothing, and any exception means no notification is posted.
 */
package com.telvelia.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires after the OS replaces TelveLia with a newly-installed version
 * (ACTION_MY_PACKAGE_REPLACED) and posts a small "TelveLia was updated" notification.
 */
public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        // Only the package-replaced action gets past this check.
        if (!Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) return;

        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;

            // The channel has to exist before the notification is posted, because the builder
            // below names channel "updates".
            nm.createNotificationChannel(new NotificationChannel(
                    "updates", "App updates", NotificationManager.IMPORTANCE_DEFAULT));

            Intent open = new Intent(context, MainActivity.class);
            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than from an activity.
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    7,
                    open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            Notification.Builder b = new Notification.Builder(context, "updates");
            // With auto-cancel set, tapping the notification both opens the app and dismisses it.
            b.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle("TelveLia was updated")
                    .setContentText("Tap to open the new version.")
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);

            // Id 7 is reused on every update, so a second update replaces the earlier notification
            // rather than adding another.
            nm.notify(7, b.build());
        } catch (Exception ignored) {}
    }
}

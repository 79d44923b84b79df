package com.telvelia.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Foreground service that keeps a TelveLia voice call running while the app is in the background.
 *
 * It holds a partial wake lock so the CPU stays scheduled while the screen is off, and shows an
 * ongoing notification that reopens the app.
 *
 * Uses START_NOT_STICKY: if Android kills the service, it is not restarted automatically.
 */
public class CallKeepAliveService extends Service {

    /**
     * Bumping the suffix creates a new channel, because an existing channel's importance cannot be
     * changed from code.
     */
    private static final String CHANNEL_ID = "telvelia-voice-call62";
    private static final int NOTIFICATION_ID = 6201;

    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (pm != null) {
                // No timeout is given, so the lock is held from creation until onDestroy releases
                // it. If PowerManager is missing or the call throws, the service still runs, just
                // without a lock.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TelveLia:CallKeepAlive62");
                wakeLock.acquire();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) {
                NotificationChannel ch = new NotificationChannel(
                        CHANNEL_ID,
                        "Voice call",
                        NotificationManager.IMPORTANCE_LOW
                );
                ch.setDescription("Keeps a TelveLia voice call running while the app is in the background.");
                // Re-creating an existing channel is a no-op apart from name and description, so
                // repeated start commands are harmless.
                try { nm.createNotificationChannel(ch); } catch (Exception ignored) {}
            }

            Intent open = new Intent(this, MainActivity.class);
            open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Fixed request code 0 means every start reuses one PendingIntent; immutable because
            // nothing fills in this intent later.
            PendingIntent content = PendingIntent.getActivity(
                    this, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
            builder
                    .setContentTitle("TelveLia voice call")
                    .setContentText("Your call keeps running in the background.")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(content)
                    .setOngoing(true);

            Notification notification = builder.build();

            // The microphone type exists only from R, so older releases declare media playback
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startForeground(
                        NOTIFICATION_ID,
                        notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                );
            } else {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            }
        } catch (Exception ignored) {
            // Without foreground state the service must not keep running with the wake lock.
            stopSelf();
        }
        // After the system kills the service it stays stopped until something calls start again.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stop the service when the app is swiped away from recent tasks.
        try {
            // stopSelf leads to onDestroy, which releases the wake lock.
            stopSelf();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Releasing an unheld lock throws, so isHeld guards against a second release.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception ignored) {
        }
        wakeLock = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Robolectric tests that drive the launcher activity, the keep-alive service and the update
 * receiver, then check what each one hands to the system. The service tests run create,
 * onStartCommand, onTaskRemoved and destroy in that order, because the lock is held after create,
 * the notification exists after start and the lock is released after destroy.
 */
package com.telvelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The notification manager from this application is where the service's channel and the
     * receiver's notice are read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void launcherOpensMainActivityWhichStartsTheCallService() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so onCreate has already asked for the service
        // before the assertions run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
        assertEquals(R.mipmap.ic_launcher, app.getApplicationInfo().icon);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(CallKeepAliveService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void callServiceHoldsLockAndNotificationUntilTaskIsRemoved() {
        ServiceController<CallKeepAliveService> controller =
                Robolectric.buildService(CallKeepAliveService.class).create();
        CallKeepAliveService service = controller.get();
        // Only create() has run, so the latest wake lock is the one the service took in onCreate,
        // and it must already be held.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals("TelveLia:CallKeepAlive62", shadowOf(lock).getTag());

        // START_NOT_STICKY tells the system not to recreate the service after killing it. This
        // call also creates the channel and posts the foreground notification that is read below.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                notifications.getNotificationChannel("telvelia-voice-call62").getImportance());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(6201, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("TelveLia voice call", shadowOf(notification).getContentTitle());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Task removal only makes the service call stopSelf. The lock is checked after destroy,
        // because that is when onDestroy runs.
        service.onTaskRemoved(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void refusedForegroundStartStopsServiceAndReleasesLock() {
        ServiceController<CallKeepAliveService> controller =
                Robolectric.buildService(CallKeepAliveService.class).create();
        CallKeepAliveService service = controller.get();
        // Makes startForeground throw, as when a foreground start is refused. The service must
        // catch it, stop itself and still release the lock.
        shadowOf(service).setThrowInStartForeground(new SecurityException("microphone not granted"));

        service.onStartCommand(new Intent(), 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void packageReplacedBroadcastPostsUpdateNoticeAndOtherActionsPostNothing() {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED).setClass(app, UpdateReceiver.class));
        // Broadcasts are queued on the main looper, and idling it delivers them before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.getActiveNotifications().length);

        // Sent without a target class, so it reaches every receiver declared for this action.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notice = shadowOf(notifications).getNotification(7);
        assertEquals("updates", notice.getChannelId());
        assertEquals("TelveLia was updated", shadowOf(notice).getContentTitle());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

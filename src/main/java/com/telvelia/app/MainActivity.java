/*
 * Each time this activity is created, it asks the system to start the keep-alive service as a
 * foreground service.
 */
package com.telvelia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher activity. Opening the app starts the call keep-alive service; the service stops itself
 * when the task is swiped away.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startForegroundService obliges the service to call startForeground soon after, which
        // AppTest shows it does in onStartCommand.
        startForegroundService(new Intent(this, CallKeepAliveService.class));
    }
}

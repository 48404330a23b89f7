/*
 * Starts the widget timer on the caller's thread, then redraws every widget on a new background
 * thread, so start() returns without waiting for any rendering.
 */
package com.talvinor.topwidgets.tasks.splash;

import android.app.Activity;

import com.talvinor.topwidgets.broadcast.MyTimerBroadcast;
import com.talvinor.topwidgets.provider.BaseProvider;

/**
 * Start-up work: the service that keeps the widget timer, and one redraw of every widget.
 */
public class SplashStartTask {
    private final Activity activity;

    public SplashStartTask(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        MyTimerBroadcast.startTimer(activity);
        // The application context is passed rather than the activity, since the thread can outlive
        // the screen.
        new Thread(() -> BaseProvider.updateAll(activity.getApplicationContext(), true)).start();
    }
}

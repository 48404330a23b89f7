/*
 * Service that keeps the widget timer scheduled and, depending on a user preference, runs in the
 * foreground with an ongoing notification that opens SplashActivity. onCreate resets the
 * MyTimerBroadcast timer, each onStartCommand shows or removes the foreground notification
 * according to AppPrefs, and onDestroy removes it. showForeground builds the notification in three
 * ways by platform level, always on channel id "001" from Android O up.
 */
package com.talvinor.topwidgets.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.SplashActivity;
import com.talvinor.topwidgets.broadcast.MyTimerBroadcast;
import com.talvinor.topwidgets.helpers.AppPrefs;

public class MyService extends Service {

    /**
     * Registers channel "001" and returns its id; if the notification service is unavailable the
     * service stops itself, yet the id is still returned to the caller.
     */
    private synchronized String createChannel(Service service) {
        NotificationChannel mChannel = null;
        String id = "001";
        NotificationManager mNotificationManager = (NotificationManager) service
                .getSystemService(NOTIFICATION_SERVICE);
        CharSequence name = "Widget channel";// The user-visible name of the channel.
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        // Creating a channel whose id already exists does not change its importance, so calling
        // this on every start is harmless.
        mChannel = new NotificationChannel(id, name, importance);

// Configure the notification channel.
        mChannel.enableLights(true);

        mChannel.setLightColor(Color.BLUE);

        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            service.stopSelf();
        }
        return id;
    }

    private void hideForeground() {
        // Passing true removes the notification as well as leaving the foreground state.
        stopForeground(true);
    }

    private void showForeground() {
        Notification notification = null;
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        // From Q the channel is built inline; O to P goes through createChannel; both use id "001"
        // with the same name, importance and light settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            NotificationChannel channel = new
                    NotificationChannel("001",
                    "Widget channel",
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setLightColor(Color.BLUE);

            channel.enableLights(true);
            NotificationManager manager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }


            // Uses the framework builder, whose channel-id constructor needs API 26, which this
            // branch always meets.
            Notification.Builder builder = new Notification.Builder(this, "001")
                    .setOngoing(true)
                    .setContentTitle(getText(R.string.notification_title))
                    .setContentText(getText(R.string.notification_message));
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, createChannel(this));
            notification = notificationBuilder
                    .setContentTitle(getText(R.string.notification_title))
                    .setContentText(getText(R.string.notification_message))
                    .build();
        } else {
            // Below O channels do not exist, so this id is ignored.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Widget channel");
            notification = notificationBuilder
                    .setContentTitle(getText(R.string.notification_title))
                    .setContentText(getText(R.string.notification_message))
                    .build();
        }
        // Overwrites all flags set by the builders with only the ongoing flag; the icon and tap
        // intent are set directly here so every branch gets the same small icon and SplashActivity
        // intent.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_notification;
        notification.contentIntent = pendingIntent;
        // Id 2321 differs from CountStepService's 101, so the two notifications do not replace
        // each other.
        startForeground(2321, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cancelled before scheduling so the timer is set afresh each time the service is created.
        MyTimerBroadcast.cancelTimer(this);
        MyTimerBroadcast.scheduleTimer(this);
    }

    @Override
    public void onDestroy() {
        hideForeground();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked on every start command, so restarting the service after the preference changes
        // switches the notification on or off.
        if (AppPrefs.isNotificationEnabled(this)) {
            showForeground();
        } else {
            hideForeground();
        }
        // The base Service implementation returns START_STICKY for current target SDKs, so the
        // system recreates the service if it is killed.
        return super.onStartCommand(intent, flags, startId);
    }
}

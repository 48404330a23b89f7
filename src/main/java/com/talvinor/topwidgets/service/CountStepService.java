/*
 * Foreground service that listens to the step-counter sensor and publishes its latest reading in
 * the static stepCount for other code to read. onCreate posts the ongoing notification,
 * onStartCommand registers the sensor listener, and onDestroy unregisters it. Once the first
 * reading arrives it asks MyTimerBroadcast to refresh the widgets, so they show a real count
 * without waiting for the timer.
 */
package com.talvinor.topwidgets.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.broadcast.MyTimerBroadcast;

public class CountStepService extends Service implements SensorEventListener {

    /**
     * Static so widget code can read it without binding; for TYPE_STEP_COUNTER the value is the
     * cumulative total since the device last rebooted, not since this service started.
     */
    public static long stepCount = 0;
    Sensor stepSensor;
    SensorManager sensorManager;
    /**
     * Cleared by the first sensor event so the widget refresh happens only once per service
     * instance.
     */
    private boolean firstReading = true;

    private String createChannel(NotificationManager notificationManager) {
        String channelName = "Step counter Service";
        // The importance given here is lowered to LOW on the next line before the channel is
        // registered, so LOW is what the channel gets.
        NotificationChannel chan = new NotificationChannel("step_counter_widget", channelName, NotificationManager.IMPORTANCE_HIGH);
        chan.setImportance(NotificationManager.IMPORTANCE_LOW);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(chan);
        return "step_counter_widget";
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId;
        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createChannel(notificationManager);
        } else {
            channelId = "step_counter_widget";
        }
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_baseline_directions_run_white_24)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle("Step Counter")
                .setCategory("service")
                .build();

        // Promotes the service to the foreground with id 101, which lets it keep counting while
        // the app is in the background.
        startForeground(101, notification);

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is a float; the cast drops any fraction.
        stepCount = (long) event.values[0];

        if (firstReading) {
            firstReading = false;
            MyTimerBroadcast.updateWidgets(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Registration happens here rather than in onCreate, so events start only once the service
        // is started; START_STICKY asks the system to recreate the service if it is killed.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

}

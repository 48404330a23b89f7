/*
 * Handles two kinds of broadcast on one receiver: the minute alarm, which carries no extras, and
 * the pin callback, whose Intent carries a widget's settings as JSON plus the new id. The alarm
 * path only asks BaseProvider to redraw. The pin path first stores the settings in the AppPrefs
 * list and then draws, so later minute ticks find the widget. scheduleTimer and cancelTimer build
 * the same PendingIntent through timerIntent, which lets a cancel match the alarm set earlier.
 */
package com.talvinor.topwidgets.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvinor.topwidgets.helpers.AppPrefs;
import com.talvinor.topwidgets.model.WidgetSettings;
import com.talvinor.topwidgets.provider.BaseProvider;
import com.talvinor.topwidgets.service.MyService;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Redraws the widgets each minute. It also takes the launcher's callback for a pinned widget,
 * which brings the new widget's id.
 */
public class MyTimerBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("data_item_widget");
        // Only the pin callback carries the settings extra, so any broadcast without it is treated
        // as a minute tick.
        if (json == null) {
            updateWidgets(context);
            return;
        }
        WidgetSettings item = new Gson().fromJson(json, WidgetSettings.class);
        // The id the launcher assigned replaces whatever id the JSON held; it is 0 when the extra
        // is absent.
        item.setWidgetId(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        ArrayList<WidgetSettings> items = AppPrefs.getWidgets(context);
        items.add(item);
        AppPrefs.saveWidgets(context, items);
        BaseProvider.updateWidget(context, AppWidgetManager.getInstance(context), item);
    }

    private static PendingIntent timerIntent(Context context) {
        // Request code 1 and the same explicit Intent on every call, so each call yields a
        // PendingIntent equal to the one already registered.
        return PendingIntent.getBroadcast(context, 1, new Intent(context, MyTimerBroadcast.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A repeating alarm at the start of every minute.
     */
    public static void scheduleTimer(Context context) {
        long minute = 60_000L;
        // Rounds up to the next whole minute: at 125,000 ms, 125000 / 60000 is 2, so the first
        // alarm is at 180,000 ms.
        long next = (System.currentTimeMillis() / minute + 1) * minute;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device; the alarm is delivered once it wakes.
        alarmManager.setRepeating(AlarmManager.RTC, next, minute, timerIntent(context));
    }

    public static void cancelTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(timerIntent(context));
    }

    /**
     * Starts MyService, which schedules the timer; where the system refuses a background start,
     * the timer is scheduled here.
     */
    public static void startTimer(Context context) {
        try {
            context.startService(new Intent(context, MyService.class));
        } catch (IllegalStateException e) {
            scheduleTimer(context);
        }
    }

    /**
     * Redraws every placed widget but the photos.
     */
    public static void updateWidgets(Context context) {
        BaseProvider.updateAll(context, false);
    }
}

/*
 * Wraps one private preferences file, app_prefs, behind static getters and setters, so every
 * caller shares the same store. Lists and objects are saved as Gson JSON strings and parsed again
 * on every read, so each getWidgets call returns a new list that must go back through saveWidgets
 * for a change to stick. Writes use apply(), which commits asynchronously.
 */
package com.talvinor.topwidgets.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvinor.topwidgets.W_weather.model.LocationResult;
import com.talvinor.topwidgets.model.WidgetSettings;
import com.talvinor.topwidgets.service.CountStepService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's stored state in one SharedPreferences file; lists and objects are kept as Gson JSON.
 */
public class AppPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The settings of every placed widget; an empty list when none is stored.
     */
    public static ArrayList<WidgetSettings> getWidgets(Context context) {
        String json = prefs(context).getString("key_widgets", null);
        // The TypeToken carries the element type, so Gson builds WidgetSettings objects instead of
        // generic maps.
        ArrayList<WidgetSettings> items = json == null ? null
                : new Gson().fromJson(json, new TypeToken<ArrayList<WidgetSettings>>() {
        }.getType());
        return items == null ? new ArrayList<>() : items;
    }

    public static void saveWidgets(Context context, ArrayList<WidgetSettings> items) {
        prefs(context).edit().putString("key_widgets", new Gson().toJson(items)).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A key never written reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The last location LocationHelper found, or null before the first one.
     */
    public static LocationResult getLocation(Context context) {
        // Gson returns null for a null string, which is how a call before any save yields null.
        return new Gson().fromJson(prefs(context).getString("key_location", null), LocationResult.class);
    }

    public static void setLocation(Context context, LocationResult location) {
        prefs(context).edit().putString("key_location", new Gson().toJson(location)).apply();
    }

    /**
     * The latest step-counter reading that CountStepService keeps.
     */
    public static long getStepCount(Context context) {
        // Comes from CountStepService's static field rather than the preferences file, so nothing
        // here persists it across process restarts.
        return CountStepService.stepCount;
    }

    /**
     * Notifications are on until the user turns them off in the settings screen.
     */
    public static boolean isNotificationEnabled(Context context) {
        return prefs(context).getBoolean("key_notification", true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("key_notification", enabled).apply();
    }
}

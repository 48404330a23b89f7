/*
 * Keeps the app's ad state in its own preferences file, ad_policy: the purchase flag, the last
 * good remote config, two timestamps that throttle splash and app-open ads, and the list of
 * promoted packages already clicked. The config is stored as raw text and parsed on every read,
 * once as AppFilter and once as AdConfig, from the same string. The mark and record methods save
 * the current time, and the checks pass it with a window of 1 to AppHelper.isWithinHours.
 */
package com.talvinor.topwidgets.rm.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvinor.topwidgets.rm.nativenew.AdConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

/**
 * When and which ads may show. The remote config is one JSON object holding AppFilter's fields
 * (adm, g, i) and AdConfig's (apps, remove, gone); the last good one is kept.
 */
public class AdPolicy {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_policy", Context.MODE_PRIVATE);
    }

    /**
     * True once the one purchase (R.string.id_pay) was made: it removes ads and unlocks premium.
     */
    public static boolean isAdsRemoved(Context context) {
        // False until setAdsRemoved(true) runs.
        return prefs(context).getBoolean("ads_removed", false);
    }

    public static void setAdsRemoved(Context context, boolean removed) {
        prefs(context).edit().putBoolean("ads_removed", removed).apply();
    }

    /**
     * Keeps the downloaded text when it is a JSON object; an empty or unreadable text keeps the
     * config stored before.
     */
    public static void applyRemoteConfig(Context context, String text) {
        try {
            // Text that parses but is not an object, such as an array or a bare string, is dropped
            // too.
            if (!JsonParser.parseString(text).isJsonObject()) return;
        } catch (JsonParseException e) {
            return;
        }
        prefs(context).edit().putString("remote_config", text).apply();
    }

    private static <T> T readConfig(Context context, Class<T> type) {
        // Gson skips JSON fields the target class lacks, which lets one stored string fill both
        // AdConfig and AppFilter; with nothing stored, both reads give null.
        return new Gson().fromJson(prefs(context).getString("remote_config", null), type);
    }

    /**
     * The promoted apps and their rules, or null before a config arrived.
     */
    public static AdConfig getAdConfig(Context context) {
        return readConfig(context, AdConfig.class);
    }

    /**
     * AdMob goes first when AppFilter allows this app's package.
     */
    public static boolean shouldPreferAdMob(Context context) {
        AppFilter filter = readConfig(context, AppFilter.class);
        // No config yet means false.
        return filter != null && filter.isAllowed(context.getPackageName());
    }

    public static void markSplashShown(Context context) {
        prefs(context).edit().putLong("splash_time", new Date().getTime()).apply();
    }

    /**
     * At most one splash ad an hour.
     */
    public static boolean shouldShowSplashAd(Context context) {
        // splash_time reads 0 until markSplashShown runs.
        return !AppHelper.isWithinHours(prefs(context).getLong("splash_time", 0), 1);
    }

    public static void recordAdClick(Context context) {
        prefs(context).edit().putLong("click_time", new Date().getTime()).apply();
    }

    /**
     * No app-open ad within an hour of an ad click.
     */
    public static boolean isAppOpenEnabled(Context context) {
        return !AppHelper.isWithinHours(prefs(context).getLong("click_time", 0), 1);
    }

    public static void addClickedPackage(Context context, String pkg) {
        // Duplicates are not filtered, so a package clicked twice is listed twice.
        ArrayList<String> packages = getExcludedPackages(context);
        packages.add(pkg);
        prefs(context).edit().putString("clicked_packages", new Gson().toJson(packages)).apply();
    }

    /**
     * The promoted apps already clicked, which are not promoted again.
     */
    public static ArrayList<String> getExcludedPackages(Context context) {
        ArrayList<String> packages = new Gson().fromJson(prefs(context).getString("clicked_packages", null),
                new TypeToken<ArrayList<String>>() {
                }.getType());
        // An absent or empty string gives null from Gson, which is replaced by a new list.
        return packages == null ? new ArrayList<>() : packages;
    }
}

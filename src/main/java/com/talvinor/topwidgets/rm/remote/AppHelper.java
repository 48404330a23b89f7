/*
 * Static helpers for the ad code: fetching text over HTTP, testing elapsed time, testing whether a
 * package is installed and opening a package's store page.
 */
package com.talvinor.topwidgets.rm.remote;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

public class AppHelper {
    /**
     * Lines are joined with no separator, so line breaks are lost; any error stops reading and
     * keeps what was read so far, and nothing read yields an empty string.
     */
    public static String downloadText(String url) {
        StringBuilder result = new StringBuilder();
        // Blocks on the network, so on Android it must be called off the main thread.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
            String input;
            while ((input = in.readLine()) != null) {
                result.append(input);
            }
        } catch (Exception e) {
            // do nothing
        }
        if (result.length() > 0) {
            return result.toString();
        }
        return "";
    }

    // true while less than the given number of hours has passed since lastUpdate
    public static boolean isWithinHours(long lastUpdate, int hours) {
        long now = new Date().getTime();
        // The L suffix makes the product a long, so large hour counts cannot overflow int; for 24
        // hours the limit is 86,400,000 ms.
        return now - lastUpdate < hours * 3600000L;
    }

    public static boolean isInstalled(Context context, String pkg) {
        // A null or empty package counts as not installed without asking the package manager.
        if (pkg != null && !pkg.isEmpty()) {
            PackageManager pm = context.getPackageManager();
            try {
                // Flags 0 only asks whether the package exists; an unknown package throws
                // NameNotFoundException, which maps to false.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static void openMarket(Context context, String appId) {
        // The market scheme is handled by a store app; when none is installed the exception is
        // only logged.
        Uri uri = Uri.parse("market://details?id=" + appId);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

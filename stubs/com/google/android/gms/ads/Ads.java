/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the members this app calls.
 * Nothing is fetched or drawn; loads complete on the main looper with a stand-in ad.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** The stand-in's one helper: runs SDK callbacks later on the main looper, as the SDK does. */
public class Ads {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A shown ad reports shown, then dismissed. */
    public static void show(FullScreenContentCallback callback) {
        // Dismissal follows at once, unlike the SDK, where it waits for the user to close the ad.
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}

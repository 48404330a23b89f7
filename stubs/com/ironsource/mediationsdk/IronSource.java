/*
 * Stand-in for the IronSource SDK, which no registry here serves: only the members this app calls.
 * Nothing is fetched or drawn; a load makes a stand-in interstitial ready on the main looper.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    private static InterstitialListener listener;
    private static boolean ready;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Does nothing, unlike IronSource, which starts its SDK with this app key.
     */
    public static void init(Activity activity, String appKey) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    /**
     * Always becomes ready without fetching, unlike IronSource, which can report
     * onInterstitialAdLoadFailed.
     */
    public static void loadInterstitial() {
        post(() -> {
            ready = true;
            if (listener != null) listener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    /** A ready ad reports opened, then closed; without one the show fails. */
    public static void showInterstitial() {
        InterstitialListener target = listener;
        if (!ready) {
            post(() -> target.onInterstitialAdShowFailed(new IronSourceError()));
            return;
        }
        ready = false;
        post(() -> {
            target.onInterstitialAdOpened();
            target.onInterstitialAdShowSucceeded();
            target.onInterstitialAdClosed();
        });
    }
}

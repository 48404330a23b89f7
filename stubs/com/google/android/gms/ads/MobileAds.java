/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the members this app calls.
 * Nothing is fetched or drawn; loads complete on the main looper with a stand-in ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Ignores the context; the SDK initializes its mediation adapters before completing.
        Ads.post(() -> listener.onInitializationComplete(new com.google.android.gms.ads.initialization.InitializationStatus() {
        }));
    }
}

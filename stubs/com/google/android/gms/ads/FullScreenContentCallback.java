/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the members this app calls.
 * Nothing is fetched or drawn; loads complete on the main looper with a stand-in ad.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdClicked() {
    }
}

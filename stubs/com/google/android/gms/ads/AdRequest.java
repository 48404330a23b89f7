/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the members this app calls.
 * Nothing is fetched or drawn; loads complete on the main looper with a stand-in ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * The request holds nothing; the SDK's builder also takes keywords and extras.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

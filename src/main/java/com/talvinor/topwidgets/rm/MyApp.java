/*
 * Runs app-wide ad display. It records the last started activity and shows an app open ad on some
 * returns to the foreground. Screens can also request an interstitial or app open ad with
 * IronSource as fallback. Three inner managers each load, cache and show one ad kind, and all
 * share isShowingAd. A show request made while any full-screen ad is up therefore reports success
 * without showing a second one. A show that finds no usable ad starts a load and returns false,
 * moving the caller to the next source. Every dismissal or show failure clears isShowingAd and
 * reloads that source.
 */
package com.talvinor.topwidgets.rm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.SplashActivity;
import com.talvinor.topwidgets.SplashActivity2;
import com.talvinor.topwidgets.rm.listener.AdListener;
import com.talvinor.topwidgets.rm.remote.AdPolicy;
import com.talvinor.topwidgets.rm.remote.AppHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.Date;

public class MyApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private AppOpenManager appOpenManager;
    private IronSourceInterstitialManager ironSourceManager;
    private AdMobInterstitialManager adMobManager;
    private Activity currentActivity;
    /**
     * Counts foreground starts that pass every check in onMoveToForeground; an app open ad is
     * tried when the count is a multiple of 3.
     */
    private int showCount = 0;
    /**
     * Shared by all three managers: set just before any show and cleared on dismissal or show
     * failure.
     */
    private boolean isShowingAd = false;

    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // The completion callback does nothing, so nothing here waits for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Registers for process-level lifecycle events, which deliver ON_START to
        // onMoveToForeground when the app as a whole comes to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenManager = new AppOpenManager();
        ironSourceManager = new IronSourceInterstitialManager();
        adMobManager = new AdMobInterstitialManager();
    }

    /**
     * Each early return leaves showCount unchanged. Otherwise the count is checked before it is
     * incremented. Counts 0, 1, 2, 3 give try, skip, skip, try, so the 1st, 4th and 7th qualifying
     * returns attempt an ad. An attempt with no ready ad only starts a load, yet still counts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        if (currentActivity == null || AdPolicy.isAdsRemoved(this)) return;
        if (!AdPolicy.isAppOpenEnabled(this)) return;
        if (isShowingAd) return;
        if (currentActivity instanceof SplashActivity) return;
        if (currentActivity instanceof SplashActivity2) return;
        if (showCount % 3 == 0) {
            appOpenManager.showAd(currentActivity);
        }
        showCount++;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Khong lam gi het
    }

    /**
     * Skipping updates during an ad keeps currentActivity on the screen that was current when the
     * ad began, so the next foreground check targets that screen.
     */
    public void onActivityStarted(Activity activity) {
        // Chi luu activity khi khong dang hien ad
        if (!isShowingAd) {
            currentActivity = activity;
        }
    }

    public void onActivityResumed(Activity activity) {
        // Khong lam gi het
    }

    public void onActivityStopped(Activity activity) {
        // Khong lam gi het
    }

    public void onActivityPaused(Activity activity) {
        // Khong lam gi het
    }
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Khong lam gi het
    }

    public void onActivityDestroyed(Activity activity) {
        // Khong lam gi het
    }

    /**
     * Only the two interstitial sources are loaded here; app open ads load on demand from the show
     * paths.
     */
    public void preloadAds(Context context) {
        adMobManager.loadInterstitial(context);
        ironSourceManager.loadInterstitial();
    }

    // Hiển thị quảng cáo: AdMob InterstitialAd hoặc IronSource, thứ tự theo AdPolicy
    public void showInterstitialWithFallback(Activity activity, AdListener callback) {
        // With AdMob preferred the order is AdMob then IronSource; otherwise it is IronSource then
        // AdMob, so each source is tried at most once. A true result means an ad is showing or
        // already was, and it ends the chain. When every source returns false, onClosed fires at
        // once so the caller can continue as if an ad had closed.
        boolean adMobFirst = AdPolicy.shouldPreferAdMob(activity);
        if (adMobFirst && adMobManager.showInterstitial(activity, callback)) {
            return;
        }
        if (ironSourceManager.showInterstitial(callback)) {
            return;
        }
        if (!adMobFirst && adMobManager.showInterstitial(activity, callback)) {
            return;
        }
        callback.onClosed();
    }

    // Hiển thị quảng cáo: AppOpen hoặc IronSource, thứ tự theo AdPolicy
    public void showAdWithFallback(Activity activity, AdListener callback) {
        // Same order and fallback as the interstitial path, with the app open ad in AdMob's place
        // and the IronSource interstitial still as fallback.
        boolean adMobFirst = AdPolicy.shouldPreferAdMob(activity);
        if (adMobFirst && appOpenManager.showAdWithCallback(activity, callback)) {
            return;
        }
        if (ironSourceManager.showInterstitial(callback)) {
            return;
        }
        if (!adMobFirst && appOpenManager.showAdWithCallback(activity, callback)) {
            return;
        }
        callback.onClosed();
    }

    /**
     * Holds at most one loaded AdMob interstitial; it is dropped after every show, dismissed or
     * failed, and a new load follows.
     */
    private class AdMobInterstitialManager {
        private InterstitialAd interstitialAd;
        private boolean isLoading = false;
        private long lastLoadTimeMillis = 0;

        /**
         * A loaded ad counts only while AppHelper.isWithinHours accepts its load time with a limit
         * of 1. After that, show calls treat it as missing and start a new load.
         */
        public boolean isAdAvailable() {
            return interstitialAd != null && AppHelper.isWithinHours(lastLoadTimeMillis, 1);
        }

        private void loadInterstitial(Context context) {
            // The guard keeps one request in flight. isLoading is cleared on success and failure
            // alike, so the next call after a failure retries.
            if (isAdAvailable() || isLoading) return;
            isLoading = true;
            InterstitialAd.load(
                    context,
                    context.getString(R.string.ads_full),
                    new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            interstitialAd = ad;
                            isLoading = false;
                            lastLoadTimeMillis = new Date().getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            isLoading = false;
                        }
                    });
        }

        private boolean showInterstitial(Activity activity, AdListener callback) {
            // While any ad is showing this returns true, ending the caller's fallback chain, and
            // the callback passed in is not attached to that ad.
            if (isShowingAd) return true;
            if (!isAdAvailable()) {
                loadInterstitial(activity);
                return false;
            }
            // The callback is set on each show so the ad reports to the caller that showed it.
            // Dismissal and failure both clear the ad and the shared flag before reporting, then
            // reload.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    isShowingAd = false;
                    callback.onClosed();
                    loadInterstitial(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    interstitialAd = null;
                    isShowingAd = false;
                    callback.onFailed();
                    loadInterstitial(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    callback.onShown();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdPolicy.recordAdClick(MyApp.this);
                }
            });
            // The flag is set before show, so a request arriving during display returns true at
            // the top of the show methods.
            isShowingAd = true;
            interstitialAd.show(activity);
            return true;
        }
    }

    /**
     * IronSource keeps the ad itself, so this only tracks load state, the ready time and the
     * callback of the latest show.
     */
    private class IronSourceInterstitialManager {
        private boolean isLoading = false;
        private long lastLoadTimeMillis = 0;
        /**
         * Callback of the latest successful show; it stays set after close and receives open,
         * close and failure events.
         */
        private AdListener callback;

        private void loadInterstitial() {
            if (isAdAvailable() || isLoading) return;
            isLoading = true;
            // The shared listener is set again before each load and show, so its events update
            // this manager's fields.
            IronSource.setInterstitialListener(listener);
            IronSource.loadInterstitial();
        }

        private boolean showInterstitial(AdListener callback) {
            if (isShowingAd) return true;
            if (!isAdAvailable()) {
                loadInterstitial();
                return false;
            }
            this.callback = callback;
            isShowingAd = true;
            IronSource.setInterstitialListener(listener);
            IronSource.showInterstitial();
            return true;
        }

        private boolean isAdAvailable() {
            // Needs both the SDK's ready state and a ready time that AppHelper.isWithinHours
            // accepts with limit 1; the time is stamped only in onInterstitialAdReady.
            return IronSource.isInterstitialReady() && AppHelper.isWithinHours(lastLoadTimeMillis, 1);
        }

        private final InterstitialListener listener = new InterstitialListener() {

            public void onInterstitialAdShowSucceeded() {}

            public void onInterstitialAdReady() {
                isLoading = false;
                lastLoadTimeMillis = new Date().getTime();
            }

            public void onInterstitialAdLoadFailed(IronSourceError error) {
                isLoading = false;
            }

            public void onInterstitialAdOpened() {
                if (callback != null) callback.onShown();
            }

            // Close and show failure both clear the shared flag before notifying, then start the
            // next load.
            public void onInterstitialAdClosed() {
                isShowingAd = false;
                if (callback != null) callback.onClosed();
                loadInterstitial();
            }

            public void onInterstitialAdShowFailed(IronSourceError error) {
                isShowingAd = false;
                if (callback != null) callback.onFailed();
                loadInterstitial();
            }

            public void onInterstitialAdClicked() {
                AdPolicy.recordAdClick(MyApp.this);
            }
        };
    }

    /**
     * Loads and shows one app open ad. showAd serves foreground returns with no caller callback;
     * showAdWithCallback serves explicit requests that need to hear the result.
     */
    private class AppOpenManager {

        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        private long loadTimeMillis = 0L; // This variable is used to track the load time in milliseconds.

        /**
         * Same contract as the AdMob interstitial show: true if an ad is already showing or starts
         * now, false after triggering a load.
         */
        private boolean showAdWithCallback(Activity activity, AdListener callback) {
            if (isShowingAd) return true;
            if (!isAdAvailable()) {
                loadAd(activity);
                return false;
            }
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    appOpenAd = null;
                    isShowingAd = false;
                    callback.onClosed();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isShowingAd = false;
                    callback.onFailed();
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    callback.onShown();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdPolicy.recordAdClick(MyApp.this);
                }
            });
            isShowingAd = true;
            appOpenAd.show(activity);
            return true;
        }

        /**
         * Used only by onMoveToForeground; it reports nothing to a caller. After dismissal or
         * failure it clears the ad and flag and loads a fresh one.
         */
        private void showAd(Activity activity) {
            if (isShowingAd) {
                return;
            }
            if (!isAdAvailable()) {
                loadAd(activity);
                return;
            }
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
            isShowingAd = true;
            appOpenAd.show(activity);
        }

        /**
         * Loads with the application's own string resource in portrait orientation. isLoading is
         * reset in both outcomes, so a failed load can be retried.
         */
        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoading || isAdAvailable()) {
                return;
            }
            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context, getString(R.string.ads_open), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoading = false;
                            loadTimeMillis = new Date().getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isLoading = false;
                        }
                    });
        }

        private boolean isAdAvailable() {
            // Unlike the interstitials' limit of 1, a loaded app open ad counts while
            // AppHelper.isWithinHours accepts its load time with a limit of 4.
            return appOpenAd != null && AppHelper.isWithinHours(loadTimeMillis, 4);
        }
    }
}

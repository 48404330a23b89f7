/*
 * Decides at launch whether to show a splash ad, then opens MainActivity. If ads are removed or
 * the policy skips the splash ad, it goes straight on. Otherwise it shows the splash layout,
 * starts the ads SDK, records that the splash was shown and waits three seconds. When the wait
 * ends it asks the application for an ad and navigates from the ad listener's callbacks. The
 * paused flag is set in onPause and launchMain and cleared in onResume, and it decides whether a
 * finished countdown navigates or only closes the screen.
 */
package com.talvinor.topwidgets;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.talvinor.topwidgets.rm.AdsInitializer;
import com.talvinor.topwidgets.rm.MyApp;
import com.talvinor.topwidgets.rm.listener.AdListener;
import com.talvinor.topwidgets.rm.remote.AdPolicy;
import com.talvinor.topwidgets.tasks.splash.SplashStartTask;
import com.ironsource.mediationsdk.IronSource;

public class SplashActivity extends AppCompatActivity {

    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start task runs before the ad decision on both paths, so it runs even when the
        // splash is skipped at once.
        new SplashStartTask(this).start();

        if (AdPolicy.isAdsRemoved(this) || !AdPolicy.shouldShowSplashAd(this)) {
            launchMain(false);
        } else {
            setContentView(R.layout.splash_activity);
            new AdsInitializer(this);
            AdPolicy.markSplashShown(this);
            startCountdown();
        }
    }

    /**
     * The empty body swallows Back, so the user cannot leave the splash while the countdown or ad
     * is pending.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // IronSource is given the same pause and resume events as the activity, in step with the
        // paused flag.
        IronSource.onPause(this);
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        paused = false;
    }

    private void launchMain(boolean showAdsFirst) {
        // Marking paused before leaving means a countdown that still finishes later only closes
        // the screen and does not navigate a second time.
        paused = true;
        Intent launchIntent = new Intent(this, MainActivity.class);
        // The flag is true only when the ad failed, so the next screen knows no splash ad was
        // shown.
        launchIntent.putExtra(".data_show_ads_fist", showAdsFirst);
        startActivity(launchIntent);
        finish();
    }

    private void startCountdown() {
        // The timer runs for 3000 ms and ticks every 1000 ms, but only onFinish does any work.
        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The timer is not cancelled in any lifecycle method, so it may fire after the
                // activity is gone, and this return avoids starting screens from it.
                if (isDestroyed()) return;

                // Left the screen while waiting: close instead of navigating.
                if (paused) {
                    finish();
                    return;
                }

                Application app = getApplication();
                // Only MyApp offers showAdWithFallback, so any other Application skips the ad and
                // carries on with showAdsFirst false.
                if (!(app instanceof MyApp)) {
                    launchMain(false);
                    return;
                }

                ((MyApp) app).showAdWithFallback(SplashActivity.this, new AdListener() {
                    @Override
                    public void onLoaded() {
                        launchMain(false);
                    }

                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onFailed() {
                        // Failure is the only outcome that passes true.
                        launchMain(true);
                    }

                    @Override
                    public void onClosed() {
                        launchMain(false);
                    }
                });

            }
        };
        countDownTimer.start();
    }
}

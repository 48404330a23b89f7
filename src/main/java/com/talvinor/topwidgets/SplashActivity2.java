/*
 * Works as a splash screen that is started for a result. It closes and hands back whether ads
 * should be shown first, where the other splash screen would open MainActivity. The same ad policy
 * check, splash layout, ads setup and three-second countdown decide the outcome. The ad listener's
 * callbacks end the screen through finishWithResult. The paused flag makes a countdown that
 * finishes while the screen is in the background close it without any result.
 */
package com.talvinor.topwidgets;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.talvinor.topwidgets.rm.AdsInitializer;
import com.talvinor.topwidgets.rm.MyApp;
import com.talvinor.topwidgets.rm.listener.AdListener;
import com.talvinor.topwidgets.rm.remote.AdPolicy;
import com.ironsource.mediationsdk.IronSource;

public class SplashActivity2 extends AppCompatActivity {

    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipping the ad still sets RESULT_OK, with the flag false.
        if (AdPolicy.isAdsRemoved(this) || !AdPolicy.shouldShowSplashAd(this)) {
            finishWithResult(false);
        } else {
            setContentView(R.layout.splash_activity);
            new AdsInitializer(this);
            AdPolicy.markSplashShown(this);
            startCountdown();
        }
    }

    /**
     * Back is ignored, so the caller cannot get a cancelled result from a press during the wait.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        paused = false;
    }

    private void finishWithResult(boolean showAdsFirst) {
        // Setting paused here makes any later countdown finish take the plain finish path, not
        // send a second result.
        paused = true;
        Intent intent = new Intent();
        // This uses the same extra key as the splash that opens MainActivity, and the value is
        // true only when the ad failed.
        intent.putExtra(".data_show_ads_fist", showAdsFirst);
        // The result carries RESULT_OK on every path through this method.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void startCountdown() {
        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The timer keeps running after destruction, so this returns without touching the
                // finished activity.
                if (isDestroyed()) return;

                // Left the screen while waiting: close instead of returning a result.
                if (paused) {
                    // Finishing without setResult leaves the caller with the default cancelled
                    // result.
                    finish();
                    return;
                }

                Application app = getApplication();
                if (!(app instanceof MyApp)) {
                    finishWithResult(false);
                    return;
                }

                ((MyApp) app).showAdWithFallback(SplashActivity2.this, new AdListener() {
                    @Override
                    public void onLoaded() {
                        finishWithResult(false);
                    }

                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onFailed() {
                        // The ad failed, so the caller is told to show ads first.
                        finishWithResult(true);
                    }

                    @Override
                    public void onClosed() {
                        finishWithResult(false);
                    }
                });

            }
        };
        countDownTimer.start();
    }
}

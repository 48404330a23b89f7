/*
 * Base screen class that adds only showInterstitial. It hands the ad to the MyApp application
 * object, and the cast requires that to be the Application class. The listener ignores every
 * outcome, so the screen carries on the same whether the ad loads, shows or fails.
 */
package com.talvinor.topwidgets.base;

import androidx.appcompat.app.AppCompatActivity;

import com.talvinor.topwidgets.rm.MyApp;
import com.talvinor.topwidgets.rm.listener.AdListener;

/**
 * Base of every screen but the splashes.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows an interstitial when a splash asked for one (".data_show_ads_fist").
     */
    protected void showInterstitial() {
        ((MyApp) getApplication()).showInterstitialWithFallback(this, new AdListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onClosed() {
            }
        });
    }
}

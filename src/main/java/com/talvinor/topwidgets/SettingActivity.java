/*
 * Binds the notification switch to AppPrefs and restarts the timer broadcast on every change. The
 * premium purchase runs through a BillingManager that lives as long as the activity and is ended
 * in onDestroy. showPremium reads AdPolicy afresh each time, so it runs at start and again from
 * onPurchased to refresh the button and the ad view.
 */
package com.talvinor.topwidgets;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talvinor.topwidgets.ads.billing.BillingManager;
import com.talvinor.topwidgets.ads.billing.PurchaseListener;
import com.talvinor.topwidgets.base.BaseActivity;
import com.talvinor.topwidgets.broadcast.MyTimerBroadcast;
import com.talvinor.topwidgets.helpers.AppPrefs;
import com.talvinor.topwidgets.rm.remote.AdPolicy;

/**
 * App settings: the running notification, and the premium purchase that removes ads. Opened
 * with "data_premium" it starts the purchase at once.
 */
public class SettingActivity extends BaseActivity {
    private BillingManager billingManager;
    private TextView premium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        CompoundButton notification = findViewById(R.id.sw_notification);
        notification.setChecked(AppPrefs.isNotificationEnabled(this));
        notification.setOnCheckedChangeListener((button, checked) -> {
            AppPrefs.setNotificationEnabled(this, checked);
            // The service shows or hides its notification on each start.
            MyTimerBroadcast.startTimer(this);
        });

        premium = findViewById(R.id.tv_premium);
        premium.setOnClickListener(v -> startPurchase());
        // Must exist before startPurchase can run, which may happen a few lines below when the
        // "data_premium" extra is set.
        billingManager = new BillingManager(this, null);
        showPremium();
        if (getIntent().getBooleanExtra("data_premium", false)) {
            startPurchase();
        }
    }

    private void showPremium() {
        boolean paid = AdPolicy.isAdsRemoved(this);
        // Once ads are removed, the button is disabled so the purchase cannot be started again,
        // and the ad view is taken out of the layout.
        premium.setText(paid ? R.string.premium_owned : R.string.premium_buy);
        premium.setEnabled(!paid);
        findViewById(R.id.view_ads).setVisibility(paid ? View.GONE : View.VISIBLE);
    }

    private void startPurchase() {
        // The product id comes from the id_pay string. Only a completed purchase, which refreshes
        // the view, and an unavailable store, which shows a toast, get a response; other and
        // cancelled outcomes leave the screen as it is.
        billingManager.launchPurchaseFlow(getString(R.string.id_pay), new PurchaseListener() {
            @Override
            public void onPurchased() {
                showPremium();
            }

            @Override
            public void onOtherPurchase() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onUnavailable() {
                Toast.makeText(SettingActivity.this, R.string.store_unavailable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends the billing connection before the activity is destroyed.
        billingManager.endConnection();
        super.onDestroy();
    }
}

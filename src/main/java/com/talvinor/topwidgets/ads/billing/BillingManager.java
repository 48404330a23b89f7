/*
 * Wraps the Play Billing client for one activity. It connects on construction and retries after a
 * failure. After each successful setup it restores the ad-removal flag from purchase history. It
 * also runs purchase flows. Setup results arrive in onBillingSetupFinished, which sets connected
 * and notifies the BillingConnectionListener; launchPurchaseFlow refuses to start before that.
 * Purchase results arrive in purchaseUpdateListener. It sets AdPolicy's ad-removal flag for the
 * R.string.id_pay product, consumes any other product, and reports to the latest PurchaseListener.
 * endConnection releases the client and makes pending retries do nothing.
 */
package com.talvinor.topwidgets.ads.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.rm.remote.AdPolicy;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements BillingClientStateListener {
    private final Activity activity;
    private BillingClient billingClient;
    /**
     * Set only by a successful setup and cleared on disconnect; launchPurchaseFlow checks it
     * before querying.
     */
    private boolean connected;
    /**
     * Replaced by every launchPurchaseFlow call, so only the latest caller hears outcomes; null
     * until the first call.
     */
    private PurchaseListener purchaseListener;
    private final BillingConnectionListener connectionListener;

    public BillingManager(Activity activity, BillingConnectionListener listener) {
        this.activity = activity;
        connectionListener = listener;
        connected = false;
        // purchaseUpdateListener is a field initializer, so it is already assigned when the
        // constructor body reaches this line.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();
        // The result arrives asynchronously in onBillingSetupFinished on this same object.
        billingClient.startConnection(this);
    }

    private void notifyPurchaseComplete() {
        if (purchaseListener != null) {
            purchaseListener.onPurchased();
        }
    }

    /**
     * Used for every product other than id_pay so it can be bought again. The listener hears
     * onPurchased only if consumption reports OK; a failed consume reports nothing.
     */
    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                notifyPurchaseComplete();
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Pending purchases and ones already acknowledged are skipped; the acknowledge result is
     * ignored.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                });
            }
        }
    }

    /**
     * Retries one second later on the main thread. The null check makes a retry queued before
     * endConnection do nothing. Retries repeat for as long as setup keeps failing.
     */
    private void retryConnection() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (billingClient != null) {
                billingClient.startConnection(this);
            }
        }, 1000);
    }

    /**
     * Returns at once if the flag is already set, so this query never clears a flag that is on. OK
     * and ITEM_ALREADY_OWNED count as owned. With any other code, a matching record in a non-null
     * list writes false.
     */
    private void queryOwnedPurchases() {
        if (AdPolicy.isAdsRemoved(activity)) return;
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
            boolean owned = billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                    || billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            if (list != null) {
                for (PurchaseHistoryRecord record : list) {
                    if (record == null) continue;
                    for (String sku : record.getSkus()) {
                        if (sku.equals(activity.getString(R.string.id_pay))) {
                            AdPolicy.setAdsRemoved(activity, owned);
                        }
                    }
                }
            }
        });
    }

    // observe purchase
    public final PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // Only OK with a list takes the purchase path. ERROR, DEVELOPER_ERROR and negative
            // codes report onCancelled. Any other code, such as user cancellation, reaches no
            // listener.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    for (String sku : purchase.getSkus()) {
                        if (sku.equals(activity.getString(R.string.id_pay))) {
                            // A pending id_pay purchase changes nothing yet; it is handled when an
                            // update reports it PURCHASED.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // The flag is set before acknowledging, and the listener is told
                                // at once without waiting for the acknowledgement.
                                AdPolicy.setAdsRemoved(activity, true);
                                acknowledgePurchase(purchase);
                                notifyPurchaseComplete();
                            }
                        } else {
                            // Any other product reports onOtherPurchase now and onPurchased later,
                            // once consumption succeeds.
                            if (purchaseListener != null) {
                                purchaseListener.onOtherPurchase();
                            }
                            consumePurchase(purchase);
                        }
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR
                    || billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                if (purchaseListener != null) {
                    purchaseListener.onCancelled();
                }
            } else if (billingResult.getResponseCode() < 0) {
                if (purchaseListener != null) {
                    purchaseListener.onCancelled();
                }
            }
        }
    };

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // On success both the history query and onConnected run; any other result schedules a
        // retry and reports nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            connected = true;
            queryOwnedPurchases();
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
        } else {
            retryConnection();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        connected = false;
        retryConnection();
    }

    /**
     * The listener is stored even when the flow cannot start. Without a connection it hears
     * onUnavailable. If the details query fails or returns no exact SKU match, no listener method
     * is called.
     */
    public void launchPurchaseFlow(String sku, PurchaseListener listener) {
        purchaseListener = listener;
        if (!connected) {
            if (listener != null) {
                listener.onUnavailable();
            }
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (list != null && list.size() > 0) {
                    for (SkuDetails details : list) {
                        // Only the first entry whose SKU equals the requested one starts the flow.
                        if (details.getSku().equals(sku)) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                            billingClient.launchBillingFlow(activity, flowParams);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Nulling the client makes queued retries skip, and it is repeated after the try block so it
     * still happens if endConnection throws.
     */
    public void endConnection() {
        try {
            if (billingClient != null) {
                billingClient.endConnection();
                billingClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        billingClient = null;
    }
}

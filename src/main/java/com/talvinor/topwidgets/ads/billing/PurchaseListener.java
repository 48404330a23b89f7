/*
 * Callbacks a purchase flow uses to report its outcome to the caller.
 */
package com.talvinor.topwidgets.ads.billing;

public interface PurchaseListener {
    void onPurchased();

    void onOtherPurchase();

    void onCancelled();

    void onUnavailable();
}

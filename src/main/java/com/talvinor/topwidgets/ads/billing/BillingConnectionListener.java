/*
 * Callback fired each time the billing client completes a successful setup.
 */
package com.talvinor.topwidgets.ads.billing;

public interface BillingConnectionListener {
    void onConnected();
}

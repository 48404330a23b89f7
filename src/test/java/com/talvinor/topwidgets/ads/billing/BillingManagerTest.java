/*
 * Checks that BillingManager's purchase listener sets the ads-removed flag, read through AdPolicy,
 * only for a purchase of the product named in launchPurchaseFlow, and that it tells the
 * PurchaseListener which case occurred. The manager is built with null as its second argument and
 * never connects, so the test feeds purchase updates straight into purchaseUpdateListener.
 */
package com.talvinor.topwidgets.ads.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.talvinor.topwidgets.rm.remote.AdPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Builds a billing-library Purchase from JSON and a signature; every field except the product
     * id is fixed, so only the product differs between calls.
     */
    private static List<Purchase> purchase(String sku) throws Exception {
        return Collections.singletonList(new Purchase("{\"productId\":\"" + sku
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}", "signature"));
    }

    @Test
    public void onlyTheIdPaySkuSetsThePaidFlag() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BillingManager manager = new BillingManager(activity, null);
        List<String> events = new ArrayList<>();
        // not connected here, so this only installs the listener
        manager.launchPurchaseFlow("premium", new PurchaseListener() {
            public void onPurchased() { events.add("purchased"); }
            public void onOtherPurchase() { events.add("other"); }
            public void onCancelled() { events.add("cancelled"); }
            public void onUnavailable() { events.add("unavailable"); }
        });
        // Both updates use an OK result, so only the product id decides the outcome.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        // A product other than the one launched reports other and leaves the flag unset.
        manager.purchaseUpdateListener.onPurchasesUpdated(ok, purchase("coins"));
        assertFalse(AdPolicy.isAdsRemoved(activity));
        manager.purchaseUpdateListener.onPurchasesUpdated(ok, purchase("premium"));
        assertTrue(AdPolicy.isAdsRemoved(activity));
        // unavailable comes first, from the launch that found no connection, before either update
        // is handled.
        assertEquals(List.of("unavailable", "other", "purchased"), events);
    }
}

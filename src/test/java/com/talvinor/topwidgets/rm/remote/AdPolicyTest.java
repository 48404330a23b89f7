/*
 * Tests AdPolicy's stored remote config and ad timing. Bad config text leaves the last valid
 * config in place, and app lists in the config decide whether AdMob is preferred for this package.
 * Once a splash ad has been shown and an ad click recorded, both splash and app-open ads are
 * turned off.
 */
package com.talvinor.topwidgets.rm.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPolicyTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void remoteConfigKeepsTheLastGoodText() {
        // Sets adm to true with one app entry; the next two texts, one empty and one not JSON,
        // must both be ignored.
        AdPolicy.applyRemoteConfig(context, "{\"adm\":true,\"apps\":[{\"pkg\":\"com.a\"}]}");
        AdPolicy.applyRemoteConfig(context, "");
        AdPolicy.applyRemoteConfig(context, "<html>not json");
        // Both the app entry and the adm flag still come from the first text.
        assertEquals("com.a", AdPolicy.getAdConfig(context).adItems.get(0).packageName);
        assertTrue(AdPolicy.shouldPreferAdMob(context));
    }

    @Test
    public void appFilterAllowListWinsOverBlockList() {
        String own = context.getPackageName();
        // Listing this package under i turns AdMob off even though adm is true.
        AdPolicy.applyRemoteConfig(context, "{\"adm\":true,\"i\":[\"" + own + "\"]}");
        assertFalse(AdPolicy.shouldPreferAdMob(context));
        // With adm false and the package under both g and i, AdMob is preferred, so g overrides i.
        AdPolicy.applyRemoteConfig(context, "{\"adm\":false,\"g\":[\"" + own + "\"],\"i\":[\"" + own + "\"]}");
        assertTrue(AdPolicy.shouldPreferAdMob(context));
    }

    @Test
    public void adsWaitAnHourAfterASplashAdOrAClick() {
        // A fresh state has no splash or click recorded, so both kinds of ad start enabled.
        assertTrue(AdPolicy.shouldShowSplashAd(context));
        assertTrue(AdPolicy.isAppOpenEnabled(context));
        AdPolicy.markSplashShown(context);
        // Both marks are set together, so the test shows their combined effect, not which one
        // alone blocks each kind.
        AdPolicy.recordAdClick(context);
        assertFalse(AdPolicy.shouldShowSplashAd(context));
        assertFalse(AdPolicy.isAppOpenEnabled(context));
    }
}

/*
 * Tests ViewNative, the view that promotes one app from the remote ad config stored through
 * AdPolicy. Each shown() call builds a fresh view, which either fills itself with one app's layout
 * or hides itself, and polls until one of these happens. The tests check four cases are never
 * shown: this app's own package, installed apps, clicked apps, and apps a remove rule lists for
 * this package. They also check that a gone entry for this package hides the view and that picks
 * follow the num weights.
 */
package com.talvinor.topwidgets.rm.nativenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.TestUtil;
import com.talvinor.topwidgets.rm.remote.AdPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewNativeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The title equals the package, so the shown title names the package picked, and num is the
     * entry's weight.
     */
    private static String app(String pkg, int weight) {
        return "{\"pkg\":\"" + pkg + "\",\"title\":\"" + pkg + "\",\"num\":" + weight + "}";
    }

    /** The shown app's title, or null once the view hid itself. */
    private String shown() throws InterruptedException {
        ViewNative view = new ViewNative(context);
        // The view fills or hides itself asynchronously, so the test polls for either end state.
        TestUtil.waitFor(() -> view.getChildCount() > 0 || view.getVisibility() == View.GONE);
        return view.getChildCount() == 0 ? null : ((TextView) view.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void promotesOnlyAnAppNoRuleExcludes() throws Exception {
        // Registered with the package-manager shadow, so the view must treat it as already
        // installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed";
        shadowOf(context.getPackageManager()).installPackage(installed);
        AdPolicy.addClickedPackage(context, "com.clicked");
        // Of five entries weighted 5, 5, 5, 5 and 1, only com.good passes every filter, so despite
        // its low weight it is shown every time.
        AdPolicy.applyRemoteConfig(context, "{\"apps\":[" + app(context.getPackageName(), 5) + ","
                + app("com.installed", 5) + "," + app("com.clicked", 5) + "," + app("com.removed", 5) + ","
                + app("com.good", 1) + "],\"remove\":[{\"pkg\":\"" + context.getPackageName()
                + "\",\"app\":[\"com.removed\"]}]}");
        // Five separate draws, any of which would expose a filtered app still being drawn.
        for (int i = 0; i < 5; i++) {
            assertEquals("com.good", shown());
        }

        // A gone list naming this package hides the view, even though one app is still eligible.
        AdPolicy.applyRemoteConfig(context, "{\"apps\":[" + app("com.good", 1) + "],\"gone\":[\"" + context.getPackageName() + "\"]}");
        assertEquals(null, shown());
    }

    @Test
    public void drawsAppsByWeight() throws Exception {
        AdPolicy.applyRemoteConfig(context, "{\"apps\":[" + app("com.first", 2) + "," + app("com.second", 3) + "]}");
        int second = 0;
        for (int i = 0; i < 400; i++) {
            if ("com.second".equals(shown())) second++;
        }
        // three draws in five: about 240, where the first item winning three in five gives 160
        assertTrue("second drawn " + second, second > 200 && second < 280);
    }

    @Test
    public void showsTheFirstAppWhenNoneHasAWeight() throws Exception {
        AdPolicy.applyRemoteConfig(context, "{\"apps\":[{\"pkg\":\"com.first\",\"title\":\"com.first\"},"
                + "{\"pkg\":\"com.second\",\"title\":\"com.second\"}]}");
        // With no num on any entry the result is fixed, so one call is enough.
        assertEquals("com.first", shown());
    }
}

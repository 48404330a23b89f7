/*
 * Checks WeatherRenderer's place text: a blank place name falls back to coordinates rounded to two
 * decimals, and the top band of the style-two widget differs between no location and a named one.
 */
package com.talvinor.topwidgets.W_weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvinor.topwidgets.W_weather.model.LocationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherRendererTest {

    @Test
    public void showsThePlaceOrTheMissingLocation() {
        Context context = RuntimeEnvironment.getApplication();
        // A name of a single space counts as blank, so 48.857 and 2.352 appear as 48.86° and
        // 2.35°.
        assertEquals("48.86°, 2.35°", WeatherRenderer.placeLabel(context, new LocationResult(48.857, 2.352, " ")));
        // Only the top band holds the place, so the clock ticking cannot make the rows differ.
        Bitmap unset = WeatherRenderer.drawStyleTwo(context, null);
        Bitmap paris = WeatherRenderer.drawStyleTwo(context, new LocationResult(48.857, 2.352, "Paris"));
        // null means no location is set; the two top bands must differ.
        assertFalse(Bitmap.createBitmap(unset, 0, 0, 800, 110).sameAs(Bitmap.createBitmap(paris, 0, 0, 800, 110)));
    }
}

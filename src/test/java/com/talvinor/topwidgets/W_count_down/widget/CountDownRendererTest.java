/*
 * Tests the countdown and day-counter renderers. splitTimeLeft turns a target time into five unit
 * counts. Each renderer must draw sizes 1 to 3 at the expected dimensions with a transparent
 * corner. The day counter's breakdown of a start time of now must not shift when the default time
 * zone moves west of UTC; that test changes the JVM default zone and restores it in finally, so
 * later tests see the original zone.
 */
package com.talvinor.topwidgets.W_count_down.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.talvinor.topwidgets.TestUtil;
import com.talvinor.topwidgets.W_daycounter.render.DayCounterRenderer;
import com.talvinor.topwidgets.model.WidgetSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CountDownRendererTest {
    private static final long MINUTE = 60_000L;

    @Test
    public void splitTimeLeftBreaksMinutesIntoUnits() {
        // In the first assertion, 3065 minutes is 2×1440 + 3×60 + 5, and the two leading slots
        // stay 0 for a span this short.
        long now = System.currentTimeMillis();
        // 2 days, 3 hours and 5 minutes, plus half a minute so truncation keeps the 5
        assertArrayEquals(new int[]{0, 0, 2, 3, 5}, CountDownRenderer.splitTimeLeft(now + 3065 * MINUTE + 30_000));
        // A target already past gives all zeros, not negative counts.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0}, CountDownRenderer.splitTimeLeft(now - MINUTE));
        // 400 days is more than a year, and the first slot reads 1.
        assertEquals(1, CountDownRenderer.splitTimeLeft(now + 400L * 1440 * MINUTE)[0]);
    }

    @Test
    public void countersDrawEachSizeWithContent() {
        WidgetSettings settings = new WidgetSettings(10);
        // Equal start and end colours give a flat blue background, so any further colour must come
        // from the drawn counter.
        settings.setBgStartColor(Color.BLUE);
        settings.setBgEndColor(Color.BLUE);
        // A window five days either side of now gives both renderers a span that is partly
        // elapsed.
        settings.setTargetTime(System.currentTimeMillis() + 5 * 1440 * MINUTE);
        settings.setStartTime(System.currentTimeMillis() - 5 * 1440 * MINUTE);
        for (int size = 1; size <= 3; size++) {
            for (Bitmap bitmap : new Bitmap[]{
                    CountDownRenderer.drawWidgetByType(RuntimeEnvironment.getApplication(), size, settings),
                    DayCounterRenderer.renderDefaultWidget(RuntimeEnvironment.getApplication(), size, settings)}) {
                assertEquals(800, bitmap.getWidth());
                // Size 2 is the wide 800x377 shape; sizes 1 and 3 are 800 square.
                assertEquals(size == 2 ? 377 : 800, bitmap.getHeight());
                // the corner is cut away and more than the plain background shows
                assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
                assertTrue(TestUtil.colors(bitmap) > 2);
            }
        }
    }

    @Test
    public void dayCounterBreakdownsOfAStartTodayReadTheSameWestOfUtc() {
        WidgetSettings settings = new WidgetSettings(11);
        // A start of now is the case in which a zone west of UTC can be on a different calendar
        // date from UTC.
        settings.setStartTime(System.currentTimeMillis());
        // Kept so that finally can put back the original zone; otherwise the New York default
        // would leak into other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            // years, months and days; style 8 shows them below the zone's own date line
            for (int style : new int[]{2, 3, 8}) {
                TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
                Bitmap utc = DayCounterRenderer.renderWidget(RuntimeEnvironment.getApplication(), 2, style, settings);
                TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
                Bitmap west = DayCounterRenderer.renderWidget(RuntimeEnvironment.getApplication(), 2, style, settings);
                // For style 8, rows 225 to 376 are compared, which leaves out the zone's date line
                // above them; the other styles compare all 377 rows.
                int top = style == 8 ? 225 : 0;
                assertTrue("style " + style, Bitmap.createBitmap(utc, 0, top, 800, 377 - top)
                        .sameAs(Bitmap.createBitmap(west, 0, top, 800, 377 - top)));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

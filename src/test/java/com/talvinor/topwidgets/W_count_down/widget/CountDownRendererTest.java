package com.talvinor.topwidgets.W_count_down.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.talvinor.topwidgets.model.WidgetSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountDownRendererTest {
    private static final long MINUTE = 60_000L;

    @Test
    public void splitTimeLeftBreaksMinutesIntoUnits() {
        long now = System.currentTimeMillis();
        // 2 days, 3 hours and 5 minutes, plus half a minute so truncation keeps the 5
        assertArrayEquals(new int[]{0, 0, 2, 3, 5}, CountDownRenderer.splitTimeLeft(now + 3065 * MINUTE + 30_000));
        assertArrayEquals(new int[]{0, 0, 0, 0, 0}, CountDownRenderer.splitTimeLeft(now - MINUTE));
        assertEquals(1, CountDownRenderer.splitTimeLeft(now + 400L * 1440 * MINUTE)[0]);
    }

    @Test
    public void drawsTheWideSizeWithContent() {
        WidgetSettings settings = new WidgetSettings(10);
        settings.setBgStartColor(Color.BLUE);
        settings.setBgEndColor(Color.BLUE);
        settings.setColor(Color.WHITE);
        settings.setTargetTime(System.currentTimeMillis() + 5 * 1440 * MINUTE);
        settings.setStyle(9);
        Bitmap bitmap = CountDownRenderer.drawWidgetByType(RuntimeEnvironment.getApplication(), 2, settings);
        assertEquals(800, bitmap.getWidth());
        assertEquals(377, bitmap.getHeight());
        // the corner is cut away, the background is blue, and white text stands on it
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(Color.BLUE, bitmap.getPixel(400, 5));
        assertNotEquals(-1, countPixels(bitmap, Color.WHITE) - 1);
    }

    static int countPixels(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2)
            for (int x = 0; x < bitmap.getWidth(); x += 2)
                if (bitmap.getPixel(x, y) == color) count++;
        return count;
    }
}

/*
 * Helpers shared by the Robolectric tests: colors counts opaque colors on a four-pixel grid,
 * waitFor lets worker threads post back by sleeping in real time while advancing the main looper,
 * and waitForWidget builds on waitFor to wait until a placed widget's image view gets a new
 * drawable.
 */
package com.talvinor.topwidgets;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

/** Test helpers: counting a bitmap's colors, and waiting on the app's worker threads. */
public class TestUtil {
    /** How many opaque colors a bitmap shows, sampled on a grid. */
    public static int colors(Bitmap bitmap) {
        HashSet<Integer> colors = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y += 4)
            for (int x = 0; x < bitmap.getWidth(); x += 4)
                if (bitmap.getPixel(x, y) >>> 24 == 0xff) colors.add(bitmap.getPixel(x, y));
        return colors.size();
    }

    /** Runs the main looper until done holds (a worker thread posted back), for 10 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms real sleep, so about 10 s, each also advancing the looper 20
        // ms; on timeout it returns quietly and the caller's assertions fail instead.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs update, then the main looper until the placed widget shows a new picture, so no render thread outlives the test. */
    public static void waitForWidget(Context context, int widgetId, Runnable update) throws InterruptedException {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // The drawable is kept by reference, so any newly set drawable counts as a change, even
        // one showing the same picture.
        Drawable before = ((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.im_photo)).getDrawable();
        update.run();
        waitFor(() -> ((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.im_photo)).getDrawable() != before);
    }
}

/*
 * Pure-logic and pixel checks of the widget renderers: time formatting per zone, calendar grid
 * offset, battery percent, and the bitmaps each clock, calendar, pin and analog style draws.
 * assertDrawn fixes the shared output contract: 800 wide, 800 or 377 tall, a transparent corner,
 * and white content drawn on a blue background from blue(). The analog test compares every face
 * against a plain dial and against each other. Rendering reads the live clock, so tests crop or
 * retry around the time of day.
 */
package com.talvinor.topwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;

import com.talvinor.topwidgets.W_analog_clock.render.AnalogClockRenderer;
import com.talvinor.topwidgets.W_calendar.utils.CalendarRenderer;
import com.talvinor.topwidgets.W_clock.model.ClockItem;
import com.talvinor.topwidgets.W_clock.utils.ClockRenderer;
import com.talvinor.topwidgets.W_color_clock.utils.ColorClockPresets;
import com.talvinor.topwidgets.W_pin.utils.PinRenderer;
import com.talvinor.topwidgets.W_weather.model.LocationResult;
import com.talvinor.topwidgets.helpers.AppPrefs;
import com.talvinor.topwidgets.model.WidgetSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class RenderersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clockShowsTheHourOfTheGivenZone() {
        long instant = 1_750_000_000_000L; // 2025-06-15 15:06:40 UTC
        assertEquals("15:06", ClockRenderer.formatTime("UTC", instant));
        // Tokyo is UTC+9: 15:06 plus nine hours gives 00:06 the next day.
        assertEquals("00:06", ClockRenderer.formatTime("Asia/Tokyo", instant));
    }

    @Test
    public void calendarFirstCellFollowsTheFirstDayOfWeek() {
        // June 2025 starts on a Sunday
        Calendar june = new GregorianCalendar(2025, Calendar.JUNE, 15);
        june.setFirstDayOfWeek(Calendar.SUNDAY);
        // June 1, 2025 is a Sunday: with Sunday first it falls in cell 0, and with Monday first
        // Sunday is the last column, cell 6.
        assertEquals(0, CalendarRenderer.firstCellOffset(june));
        june.setFirstDayOfWeek(Calendar.MONDAY);
        assertEquals(6, CalendarRenderer.firstCellOffset(june));
    }

    @Test
    public void batteryPercentFromLevelAndScale() {
        // 84 of a scale of 200 gives 42 percent; a zero scale gives 0 instead of dividing by zero.
        assertEquals(42, PinRenderer.batteryPercent(84, 200));
        assertEquals(0, PinRenderer.batteryPercent(50, 0));
    }

    @Test
    public void colorClockStyleSevenShowsTheStoredLocation() {
        // Only the bottom band, where the location line is, so a minute change cannot interfere
        Bitmap without = Bitmap.createBitmap(ColorClockPresets.createBitmap(context, 1, 7, blue()), 0, 600, 800, 200);
        // Storing a location before the second render is the only change between the two crops.
        AppPrefs.setLocation(context, new LocationResult(48.85, 2.35, "Paris"));
        Bitmap with = Bitmap.createBitmap(ColorClockPresets.createBitmap(context, 1, 7, blue()), 0, 600, 800, 200);
        assertFalse(without.sameAs(with));
    }

    @Test
    public void drawsEverySizeWithContent() {
        WidgetSettings settings = blue();
        settings.setStyle(3);
        settings.setSize(2);
        ArrayList<ClockItem> clocks = new ArrayList<>();
        clocks.add(new ClockItem("Europe/Paris", "Paris"));
        clocks.add(new ClockItem("Asia/Tokyo", null));
        clocks.add(new ClockItem("UTC", "UTC"));
        // A sticky battery broadcast gives the pin renderer a level of 60 of 100 while charging to
        // draw.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        for (int size = 1; size <= 3; size++) {
            // Size 2 is the wide 800 by 377 format; sizes 1 and 3 are 800 by 800.
            assertDrawn(ColorClockPresets.createBitmap(context, size, settings), size == 2 ? 377 : 800);
        }
        assertDrawn(ClockRenderer.drawStyleOne(context, true, "Asia/Tokyo", "Tokyo"), 800);
        assertDrawn(ClockRenderer.drawStyleTwo(context, clocks), 377);
        assertDrawn(ClockRenderer.drawStyleThree(context, clocks), 800);
        assertDrawn(CalendarRenderer.drawStyleOne(context, null, settings), 800);
        assertDrawn(CalendarRenderer.drawStyleTwo(context, null, settings), 377);
        assertDrawn(CalendarRenderer.drawStyleThree(context, null, settings), 800);
        assertDrawn(PinRenderer.draw(context, settings), 377);
        assertDrawn(AnalogClockRenderer.draw(context, settings), 800);
    }

    @Test
    public void analogFacesAreThumbnailsThatDiffer() {
        // Face -1 is the plain dial every numbered face is measured against.
        Bitmap blank = AnalogClockRenderer.drawFace(context, -1, blue());
        Bitmap[] faces = new Bitmap[15];
        // Redraws up to ten times until all fifteen faces fall within one clock second; after ten
        // tries the last set is used anyway.
        for (int tries = 0; tries < 10; tries++) {
            // All faces within one second, so their hands stand alike and only the faces differ
            long second = System.currentTimeMillis() / 1000;
            for (int i = 0; i < 15; i++) faces[i] = AnalogClockRenderer.drawFace(context, i, blue());
            if (System.currentTimeMillis() / 1000 == second) break;
        }
        for (int i = 0; i < 15; i++) {
            assertEquals(300, faces[i].getWidth());
            // Every face is 300 by 300 with a transparent corner.
            assertEquals(0, Color.alpha(faces[i].getPixel(0, 0)));
            // The hands only add white to the plain dial, and the marks, numerals or tint of
            // the thinnest face alone change more than 50 sampled pixels, at any time
            int count = 0;
            // Stepping by 3 samples 100 by 100, so 10,000 pixels, of each face.
            for (int y = 0; y < 300; y += 3)
                for (int x = 0; x < 300; x += 3)
                    if (faces[i].getPixel(x, y) != blank.getPixel(x, y)) count++;
            assertTrue("face " + i + ": " + count, count > 50);
            // Each face is compared with every earlier one, so all fifteen must be pairwise
            // distinct.
            for (int j = 0; j < i; j++)
                assertFalse("faces " + j + " and " + i, faces[i].sameAs(faces[j]));
        }
    }

    /**
     * A color clock with a solid blue background and white foreground, so white pixels can only
     * come from drawn content.
     */
    private static WidgetSettings blue() {
        WidgetSettings settings = new WidgetSettings(9);
        settings.setBgStartColor(Color.BLUE);
        settings.setBgEndColor(Color.BLUE);
        settings.setColor(Color.WHITE);
        return settings;
    }

    // 800 (or 300) wide, cut corners, and white drawn on more than 100 sampled pixels
    private static void assertDrawn(Bitmap bitmap, int height) {
        // A height of 377 means the 800-wide banner; any other height means a square of that size.
        assertEquals(height == 377 ? 800 : height, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        int count = 0;
        // Stepping by 3 samples every third row and column: 267 by 267 pixels for an 800 by 800
        // bitmap.
        for (int y = 0; y < height; y += 3)
            for (int x = 0; x < bitmap.getWidth(); x += 3)
                if (bitmap.getPixel(x, y) == Color.WHITE) count++;
        assertTrue("white pixels: " + count, count > 100);
    }
}

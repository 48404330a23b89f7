/*
 * Tests WidgetCanvas's shared drawing helpers and the size rules several renderers follow.
 * drawFittedText must keep the requested text size when the text fits its box, and shrink it until
 * the laid-out height fits when it does not. The note, quote, weather and digital-clock renderers
 * must each give 800-wide bitmaps of the expected height, with a transparent corner and many
 * pixels in the white text colour.
 */
package com.talvinor.topwidgets.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.talvinor.topwidgets.W_digital_clock.utils.DigitClockRenderer;
import com.talvinor.topwidgets.W_note.utils.NoteRenderer;
import com.talvinor.topwidgets.W_quote.utils.QuoteRenderer;
import com.talvinor.topwidgets.W_weather.utils.WeatherRenderer;
import com.talvinor.topwidgets.model.WidgetSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetCanvasTest {

    @Test
    public void fittedTextShrinksOnlyWhenItOverflows() {
        Canvas canvas = new Canvas(WidgetCanvas.newBitmap(2));
        Rect box = new Rect(0, 0, 700, 300);
        // One short word in a 700x300 box fits at size 80, so the size comes back unchanged.
        StaticLayout small = WidgetCanvas.drawFittedText(canvas, new TextPaint(), "Milk", box, 80, Layout.Alignment.ALIGN_NORMAL);
        assertEquals(80, small.getPaint().getTextSize(), 0);
        // Twelve copies of a 20-character sentence make 240 characters, which overflow the box at
        // 80; the returned layout's paint carries the reduced size.
        StaticLayout big = WidgetCanvas.drawFittedText(canvas, new TextPaint(), "Buy milk and bread. ".repeat(12), box, 80, Layout.Alignment.ALIGN_NORMAL);
        assertTrue(big.getPaint().getTextSize() < 40);
        assertTrue(big.getHeight() <= box.height());
    }

    @Test
    public void everySizeHasItsDimensionsCornersAndText() {
        Context context = RuntimeEnvironment.getApplication();
        WidgetSettings settings = new WidgetSettings(5);
        // A flat blue background with white text means white pixels can come only from drawn text.
        settings.setBgStartColor(Color.BLUE);
        settings.setBgEndColor(Color.BLUE);
        settings.setColor(Color.WHITE);
        settings.setTitle("Ada");
        settings.setNote("Call the bakery");
        settings.setQuote("Imagination is more important than knowledge.");
        settings.setFontFile("quicksand.ttf");
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(NoteRenderer.drawStyleOne(context, settings));
        bitmaps.add(QuoteRenderer.drawStyleTwo(context, settings));
        bitmaps.add(WeatherRenderer.drawStyleThree(context, null));
        // The clock is drawn at all three sizes from the same settings, with only the size
        // changing.
        for (int size = 1; size <= 3; size++) {
            settings.setSize(size);
            bitmaps.add(DigitClockRenderer.draw(context, settings, 1234));
        }
        // Heights in the order the bitmaps were added: note 800, quote 377, weather 800, then
        // clock sizes 1, 2 and 3 at 800, 377 and 800.
        int[] heights = {800, 377, 800, 800, 377, 800};
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            assertEquals(800, bitmap.getWidth());
            assertEquals(heights[i], bitmap.getHeight());
            assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
            // More than 100 white pixels must turn up on the sampled grid.
            assertTrue("no white text in bitmap " + i, countWhite(bitmap) > 100);
        }
    }

    /**
     * Samples every second column and row, a quarter of the pixels, and counts only exact white;
     * anti-aliased text edges do not count.
     */
    private static int countWhite(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2)
            for (int x = 0; x < bitmap.getWidth(); x += 2)
                if (bitmap.getPixel(x, y) == Color.WHITE) count++;
        return count;
    }
}

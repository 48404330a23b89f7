/*
 * Renders the color clock widget into a bitmap. The public entry points fill in the style, draw
 * the shared background and read the time in the clock item's zone. Each layout then places its
 * lines through text(), which sets the font and centres each line vertically. Every step shares
 * one Paint, so alignment, stroke style and alpha set by one step carry into later ones unless
 * reset. getColorList supplies the preset gradients as a fresh list on each call.
 */
package com.talvinor.topwidgets.W_color_clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.talvinor.topwidgets.W_clock.model.ClockItem;
import com.talvinor.topwidgets.W_weather.utils.WeatherRenderer;
import com.talvinor.topwidgets.helpers.AppPrefs;
import com.talvinor.topwidgets.helpers.AssetHelper;
import com.talvinor.topwidgets.helpers.WidgetCanvas;
import com.talvinor.topwidgets.model.ColorItem;
import com.talvinor.topwidgets.model.WidgetSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Background presets and the eight layouts of the color clock widget.
 */
public class ColorClockPresets {

    /**
     * A new list of preset gradients; gradientType 0 runs top to bottom, 1 left to right and 2
     * corner to corner.
     */
    public static ArrayList<ColorItem> getColorList() {
        // Each entry is a start colour, an end colour and a gradientType as described above; a new
        // list is built on every call, so a caller may change it without affecting later calls.
        ArrayList<ColorItem> list = new ArrayList<>();
        list.add(new ColorItem(0xFFFF9A8B, 0xFFFF6A88, 0));
        list.add(new ColorItem(0xFF667EEA, 0xFF764BA2, 2));
        list.add(new ColorItem(0xFF43CEA2, 0xFF185A9D, 1));
        list.add(new ColorItem(0xFFF7971E, 0xFFFFD200, 0));
        list.add(new ColorItem(0xFF11998E, 0xFF38EF7D, 2));
        list.add(new ColorItem(0xFFEE0979, 0xFFFF6A00, 1));
        list.add(new ColorItem(0xFF2C3E50, 0xFF4CA1AF, 0));
        list.add(new ColorItem(0xFF8E2DE2, 0xFF4A00E0, 2));
        list.add(new ColorItem(0xFF00C6FF, 0xFF0072FF, 0));
        list.add(new ColorItem(0xFFFC466B, 0xFF3F5EFB, 1));
        list.add(new ColorItem(0xFF232526, 0xFF414345, 2));
        list.add(new ColorItem(0xFFDA4453, 0xFF89216B, 0));
        return list;
    }

    /**
     * The widget in the style stored in the settings.
     */
    public static Bitmap createBitmap(Context context, int size, WidgetSettings settings) {
        // settings is dereferenced here and must not be null.
        return createBitmap(context, size, settings.getStyle(), settings);
    }

    /**
     * The current time in the clock item's zone (the default zone without one), 800x377 for size 2
     * and 800x800 otherwise. Styles 0 to 7 are layouts; any other style draws the background only.
     */
    public static Bitmap createBitmap(Context context, int size, int style, WidgetSettings settings) {
        // All coordinates below are read back from this bitmap's size rather than fixed, so the
        // same code serves the square and the wide canvas.
        Bitmap bitmap = WidgetCanvas.newBitmap(size);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background goes first so everything else lands on top of it; nothing below sets a
        // colour, so all layouts draw in whatever colour paint holds after drawBackground.
        WidgetCanvas.drawBackground(context, canvas, size, settings, paint);
        paint.setTextAlign(Paint.Align.CENTER);

        ClockItem item = settings.getClockItem();
        // TimeZone.getTimeZone returns GMT for an id it does not recognise, so a bad stored id
        // shows GMT time rather than failing.
        TimeZone zone = item == null || item.timeZoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(item.timeZoneId);
        Calendar now = Calendar.getInstance(zone);
        // HOUR_OF_DAY makes this clock 24-hour whatever the device setting; at 9:05 pm
        // formatNumber receives 21 and 5.
        String hours = AssetHelper.formatNumber(now.get(Calendar.HOUR_OF_DAY));
        String minutes = AssetHelper.formatNumber(now.get(Calendar.MINUTE));
        String time = hours + ":" + minutes;
        // format reads the present moment in the same zone with the device locale, so weekday and
        // month names follow the device language.
        String weekday = format("EEEE", zone);
        String date = format("d MMMM", zone);
        Typeface main = WidgetCanvas.font(context, settings.getFontFile());
        Typeface second = WidgetCanvas.font(context, settings.getSecondaryFontFile());
        float cx = w / 2f;
        // Lines may use at most 86% of the width, 688 px on the 800 px canvas.
        float max = w * 0.86f;
        // Sizes and centres are fractions of the height, so one layout serves both canvases; the
        // secondary texts get 30% more on the short wide canvas
        float small = size == 2 ? 1.3f : 1f;
        // On the 800x800 canvas style 1 centres the time at y=336 with size 336 and the weekday at
        // y=608 with size 96; on the 800x377 canvas the weekday size is 377*0.12*1.3, about 58.8.
        switch (style) {
            case 0:
                text(canvas, paint, main, time, h * 0.5f, cx, h * 0.5f, max);
                break;
            case 1:
                text(canvas, paint, main, time, h * 0.42f, cx, h * 0.42f, max);
                text(canvas, paint, second, weekday, h * 0.12f * small, cx, h * 0.76f, max);
                break;
            case 2:
                // From here x is the left edge, not a centre, and the 688 px cap lets the time run
                // from 8% to 94% of the width.
                paint.setTextAlign(Paint.Align.LEFT);
                text(canvas, paint, main, time, h * 0.4f, w * 0.08f, h * 0.4f, max);
                text(canvas, paint, second, date, h * 0.12f * small, w * 0.09f, h * 0.74f, max);
                break;
            case 3:
                text(canvas, paint, main, hours, h * 0.42f, cx, h * 0.29f, max);
                text(canvas, paint, main, minutes, h * 0.42f, cx, h * 0.71f, max);
                break;
            case 4:
                // toUpperCase() without an argument uses the default locale's rules for the
                // abbreviated weekday.
                text(canvas, paint, second, format("EEE", zone).toUpperCase(), h * 0.11f * small, cx, h * 0.2f, max);
                text(canvas, paint, main, time, h * 0.36f, cx, h * 0.5f, max);
                text(canvas, paint, second, date, h * 0.1f * small, cx, h * 0.81f, max);
                break;
            case 5:
                // A faint ring with an arc for the minutes past the hour, the time inside it
                float r = h * 0.4f;
                // Ring and arc share a stroke of 7% of the radius, 0.4*800*0.07 = 22.4 px on the
                // square canvas.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(r * 0.07f);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // Alpha 70 of 255 applies to the full ring only and is restored before the arc;
                // setAlpha keeps the colour's RGB.
                paint.setAlpha(70);
                canvas.drawCircle(cx, h / 2f, r, paint);
                paint.setAlpha(255);
                // The sweep starts at -90 degrees, the top, and grows 6 degrees a minute, so
                // minute 15 gives 90 degrees; minute 0 is raised to 1 so a short stub still shows.
                canvas.drawArc(cx - r, h / 2f - r, cx + r, h / 2f + r, -90, Math.max(1, now.get(Calendar.MINUTE)) * 6, false, paint);
                // FILL again so text() draws solid glyphs; the round cap stays on the paint but
                // does not affect fills.
                paint.setStyle(Paint.Style.FILL);
                // Text at 60% of the radius, capped at 1.5 radii wide, so it stays inside the
                // ring.
                text(canvas, paint, main, time, r * 0.6f, cx, h / 2f, r * 1.5f);
                break;
            case 6:
                // Time on the left, a divider, then the city (or weekday) and date on the right
                text(canvas, paint, main, time, h * 0.3f, w * 0.3f, h * 0.5f, w * 0.5f);
                paint.setStrokeWidth(h * 0.012f);
                canvas.drawLine(w * 0.6f, h * 0.28f, w * 0.6f, h * 0.72f, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                // An empty or missing title falls back to the weekday.
                String city = item != null && item.title != null && !item.title.isEmpty() ? item.title : weekday;
                // Left-aligned from 65% with a 30% cap, so the right-hand texts end by 95% of the
                // width.
                text(canvas, paint, second, city, h * 0.1f * small, w * 0.65f, h * 0.4f, w * 0.3f);
                text(canvas, paint, second, date, h * 0.08f * small, w * 0.65f, h * 0.6f, w * 0.3f);
                break;
            case 7:
                text(canvas, paint, main, time, h * 0.36f, cx, h * 0.34f, max);
                text(canvas, paint, second, weekday + ", " + date, h * 0.09f * small, cx, h * 0.6f, max);
                // Alignment is still CENTER in this case, which drawLocation relies on when it
                // places the pin from the text width.
                drawLocation(context, canvas, paint, second, cx, h * 0.84f, h * 0.07f * small, w * 0.7f);
                break;
            default:
                break;
        }
        // Reached by every style, including the background-only default.
        WidgetCanvas.roundCorners(bitmap, size);
        return bitmap;
    }

    // The stored place name, else its coordinates, else a short notice, behind a map pin
    private static void drawLocation(Context context, Canvas canvas, Paint paint, Typeface font, float cx, float cy, float size, float max) {
        String label = WeatherRenderer.placeLabel(context, AppPrefs.getLocation(context));
        // The label is centred half a text size right of cx; the width returned, capped at max,
        // places the pin.
        float width = text(canvas, paint, font, label, size, cx + size * 0.5f, cy, max);
        // Pin: a head circle over a point, left of the text
        float px = cx - width / 2f - size * 0.3f;
        float r = size * 0.3f;
        // The head is centred 0.6r above cy; the triangle runs from 0.3r above cy to a point 1.6r
        // below it, so the head covers its top edge.
        canvas.drawCircle(px, cy - r * 0.6f, r, paint);
        Path point = new Path();
        point.moveTo(px - r * 0.9f, cy - r * 0.3f);
        point.lineTo(px + r * 0.9f, cy - r * 0.3f);
        point.lineTo(px, cy + r * 1.6f);
        point.close();
        canvas.drawPath(point, paint);
    }

    // Draws text vertically centred on cy, shrunk to fit max; returns the width drawn
    private static float text(Canvas canvas, Paint paint, Typeface font, String text, float size, float x, float cy, float max) {
        // The typeface is set on each call, so callers can switch between the main and second
        // fonts freely.
        paint.setTypeface(font);
        WidgetCanvas.fitLine(paint, text, max, size);
        float width = Math.min(paint.measureText(text), max);
        // ascent is negative and descent positive, so with ascent -80 and descent 20 the baseline
        // lands 30 px below cy and the glyph box is centred on cy.
        canvas.drawText(text, x, cy - (paint.ascent() + paint.descent()) / 2, paint);
        return width;
    }

    /**
     * Formats the present moment, not the Calendar read earlier, in the given zone with the device
     * locale.
     */
    private static String format(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(new Date());
    }
}

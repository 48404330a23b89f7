/*
 * Every style paints the fixed gradient onto a new bitmap, splits it into cells and has drawCity
 * draw each city's title, time and date centred in its cell, then rounds the corners for its size.
 * Styles two and three take one timestamp for all cities, so every cell shows the same instant.
 * Times are always 24-hour in Locale.US, while dates follow the default locale; a null zone id
 * means the device zone.
 */
package com.talvinor.topwidgets.W_clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.talvinor.topwidgets.W_clock.model.ClockItem;
import com.talvinor.topwidgets.helpers.WidgetCanvas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Draws the world clock widgets: white text on a fixed dark gradient, one cell per city.
 */
public class ClockRenderer {
    private static final int BG_TOP = 0xFF2B3445;
    private static final int BG_BOTTOM = 0xFF10141C;
    // Titles and dates in 70% white, the time in full white
    private static final int DIM = 0xB3FFFFFF;

    /**
     * The time as "HH:mm" in the zone (the default zone for null; unknown ids give GMT).
     */
    public static String formatTime(String timeZoneId, long time) {
        // Locale.US keeps the time's digits and form the same whatever the device language is.
        return format("HH:mm", Locale.US, timeZoneId, time);
    }

    /**
     * The small 800x800 widget for one city: title, time and day. rounded cuts the corners (93 px)
     * as the widget needs; false leaves the square for callers that clip it themselves.
     */
    public static Bitmap drawStyleOne(Context context, boolean rounded, String timeZoneId, String title) {
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = start(bitmap);
        drawCity(context, canvas, new ClockItem(timeZoneId, title), new RectF(0, 0, 800, 800), System.currentTimeMillis());
        if (rounded) {
            WidgetCanvas.roundCorners(bitmap, 1);
        }
        return bitmap;
    }

    /**
     * The wide 800x377 widget: up to four cities side by side.
     */
    public static Bitmap drawStyleTwo(Context context, ArrayList<ClockItem> clocks) {
        Bitmap bitmap = Bitmap.createBitmap(800, 377, Bitmap.Config.ARGB_8888);
        Canvas canvas = start(bitmap);
        // A null list draws only the gradient, and more than four cities are cut to the first
        // four.
        int count = clocks == null ? 0 : Math.min(4, clocks.size());
        long now = System.currentTimeMillis();
        Paint line = new Paint();
        line.setColor(0x33FFFFFF);
        line.setStrokeWidth(2);
        for (int i = 0; i < count; i++) {
            // Cities share the width equally; three cities give cells of about 266.7 px.
            float width = 800f / count;
            if (i > 0) {
                // Dividers run from y 70 to 307 and only between cities, never before the first
                // one.
                canvas.drawLine(i * width, 70, i * width, 307, line);
            }
            drawCity(context, canvas, clocks.get(i), new RectF(i * width, 0, (i + 1) * width, 377), now);
        }
        WidgetCanvas.roundCorners(bitmap, 2);
        return bitmap;
    }

    /**
     * The large 800x800 widget: up to six cities on cards, two per row (one card for one city).
     */
    public static Bitmap drawStyleThree(Context context, ArrayList<ClockItem> clocks) {
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = start(bitmap);
        int count = clocks == null ? 0 : Math.min(6, clocks.size());
        // One city gets a single full card; two or more use two columns, so five cities make three
        // rows with the last row half empty.
        int columns = count == 1 ? 1 : 2;
        // Keeping at least one row leaves the cell height finite when the list is empty.
        int rows = Math.max(1, (count + columns - 1) / columns);
        float cellWidth = 760f / columns;
        float cellHeight = 760f / rows;
        long now = System.currentTimeMillis();
        Paint card = new Paint(Paint.ANTI_ALIAS_FLAG);
        card.setColor(0x14FFFFFF);
        for (int i = 0; i < count; i++) {
            // Cards fill 760 px inside a 20 px margin and are each inset 10 px; two cities in one
            // row give two cards of 360 × 740.
            float left = 20 + (i % columns) * cellWidth;
            float top = 20 + (i / columns) * cellHeight;
            RectF cell = new RectF(left + 10, top + 10, left + cellWidth - 10, top + cellHeight - 10);
            canvas.drawRoundRect(cell, 36, 36, card);
            drawCity(context, canvas, clocks.get(i), cell, now);
        }
        WidgetCanvas.roundCorners(bitmap, 3);
        return bitmap;
    }

    // Title near the top of the cell, the time in the middle, weekday and date below
    private static void drawCity(Context context, Canvas canvas, ClockItem item, RectF cell, long now) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // The font is read from assets on every call, once per city.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");
        String title = item.title;
        // A missing or empty title falls back to the zone id's city part, using the device zone
        // when the id is null.
        if (title == null || title.isEmpty()) {
            // "America/New_York" gives "New York"
            String id = item.timeZoneId == null ? TimeZone.getDefault().getID() : item.timeZoneId;
            title = id.substring(id.lastIndexOf('/') + 1).replace('_', ' ');
        }
        float h = cell.height();
        float max = cell.width() * 0.86f;
        paint.setTypeface(font);
        paint.setColor(DIM);
        // The title is 11% of the cell height, placed 20% down; the date is 9%, placed 80% down;
        // the time, drawn last, is 34% and centred.
        text(canvas, paint, title, h * 0.11f, cell.centerX(), cell.top + h * 0.2f, max);
        text(canvas, paint, format("EEE, d MMM", Locale.getDefault(), item.timeZoneId, now), h * 0.09f,
                cell.centerX(), cell.top + h * 0.8f, max);
        // Only the time is bold and full white.
        paint.setTypeface(Typeface.create(font, Typeface.BOLD));
        paint.setColor(Color.WHITE);
        text(canvas, paint, formatTime(item.timeZoneId, now), h * 0.34f, cell.centerX(), cell.top + h * 0.5f, max);
    }

    // Draws text vertically centred on cy, shrunk to fit max
    private static void text(Canvas canvas, Paint paint, String text, float size, float x, float cy, float max) {
        WidgetCanvas.fitLine(paint, text, max, size);
        canvas.drawText(text, x, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }

    private static String format(String pattern, Locale locale, String timeZoneId, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(timeZoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId));
        return format.format(new Date(time));
    }

    // The fixed top-to-bottom background
    private static Canvas start(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The gradient spans the bitmap's own height, so 377 px and 800 px bitmaps both run from
        // the top colour to the bottom colour.
        paint.setShader(new LinearGradient(0, 0, 0, bitmap.getHeight(), BG_TOP, BG_BOTTOM, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        return canvas;
    }
}

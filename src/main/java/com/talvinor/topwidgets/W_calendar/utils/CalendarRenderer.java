/*
 * Every drawStyle method runs in the same order. start makes the bitmap for the size with its
 * background and leaves the paint in the text colour; the day and grid helpers draw each line
 * through text, which shrinks it to its width; finish rounds the corners. drawMonthGrid places
 * headers and day cells from firstCellOffset and marks today only when the shown month is the
 * current one. Dates are formatted in the default locale and in the calendar's own time zone.
 */
package com.talvinor.topwidgets.W_calendar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.talvinor.topwidgets.helpers.WidgetCanvas;
import com.talvinor.topwidgets.model.WidgetSettings;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Draws the calendar widgets: the day (size 1), the day beside a compact month (size 2) and the
 * full month (size 3). A null month means today.
 */
public class CalendarRenderer {

    /**
     * Empty cells before day 1 in the first grid row, counted from the calendar's first day of
     * week; e.g. a month starting on Sunday gives 0 when weeks start on Sunday and 6 on Monday.
     */
    public static int firstCellOffset(Calendar month) {
        // Cloned so that setting day 1 leaves the caller's calendar unchanged.
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Adding 7 before the modulo keeps the result from going negative; a month starting on
        // Wednesday (4) with weeks starting on Sunday (1) gives (4 - 1 + 7) % 7 = 3.
        return (first.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
    }

    /**
     * 800x800: weekday, day number and month of the given day.
     */
    public static Bitmap drawStyleOne(Context context, Calendar month, WidgetSettings settings) {
        // The passed calendar is used as is, so the day drawn is its day of month and not the 1st.
        Calendar day = month == null ? Calendar.getInstance() : month;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = start(context, 1, settings, paint);
        drawDay(new Canvas(bitmap), paint, day, new RectF(0, 0, 800, 800));
        return finish(bitmap, 1);
    }

    /**
     * 800x377: the day on the left and a compact month grid on the right.
     */
    public static Bitmap drawStyleTwo(Context context, Calendar month, WidgetSettings settings) {
        Calendar day = month == null ? Calendar.getInstance() : month;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = start(context, 2, settings, paint);
        Canvas canvas = new Canvas(bitmap);
        drawDay(canvas, paint, day, new RectF(20, 0, 300, 377));
        // The divider is drawn at 90/255 of the current alpha, and the alpha is then put back so
        // the grid keeps the text alpha the background step set.
        int alpha = paint.getAlpha();
        paint.setStrokeWidth(3);
        paint.setAlpha(alpha * 90 / 255);
        canvas.drawLine(320, 60, 320, 317, paint);
        paint.setAlpha(alpha);
        drawMonthGrid(canvas, paint, day, new RectF(340, 30, 780, 347));
        return finish(bitmap, 2);
    }

    /**
     * 800x800: month title, weekday header and the month grid with today highlighted.
     */
    public static Bitmap drawStyleThree(Context context, Calendar month, WidgetSettings settings) {
        Calendar day = month == null ? Calendar.getInstance() : month;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = start(context, 3, settings, paint);
        Canvas canvas = new Canvas(bitmap);
        text(canvas, paint, format("LLLL yyyy", day), 64, 400, 95, 700);
        drawMonthGrid(canvas, paint, day, new RectF(40, 160, 760, 760));
        return finish(bitmap, 3);
    }

    // Weekday above, the large day number, then month and year, centred in the area
    private static void drawDay(Canvas canvas, Paint paint, Calendar day, RectF area) {
        // Sizes and positions are fractions of the area height; in the 800 px area the day number
        // is 336 px tall and centred at y 400.
        float h = area.height();
        float max = area.width() * 0.9f;
        text(canvas, paint, format("EEEE", day), h * 0.1f, area.centerX(), area.top + h * 0.2f, max);
        text(canvas, paint, String.valueOf(day.get(Calendar.DAY_OF_MONTH)), h * 0.42f, area.centerX(), area.top + h * 0.5f, max);
        text(canvas, paint, format("LLLL yyyy", day), h * 0.09f, area.centerX(), area.top + h * 0.8f, max);
    }

    // A header row of weekday names from the first day of week, then one row per week
    private static void drawMonthGrid(Canvas canvas, Paint paint, Calendar month, RectF area) {
        int offset = firstCellOffset(month);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rows round up to whole weeks; an offset of 6 with 31 days gives (6 + 31 + 6) / 7 = 6
        // rows.
        int rows = (offset + days + 6) / 7;
        float cellWidth = area.width() / 7;
        // One extra row height is kept for the weekday header.
        float cellHeight = area.height() / (rows + 1);
        // getShortWeekdays is indexed by DAY_OF_WEEK from 1 to 7, so index 0 is never read.
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        int alpha = paint.getAlpha();
        // Headers are dimmed to 170/255 of the current alpha, which is restored before the days
        // are drawn.
        paint.setAlpha(alpha * 170 / 255);
        for (int i = 0; i < 7; i++) {
            // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday)
            int weekday = (month.getFirstDayOfWeek() - 1 + i) % 7 + 1;
            text(canvas, paint, names[weekday], cellHeight * 0.42f, area.left + cellWidth * (i + 0.5f),
                    area.top + cellHeight / 2, cellWidth * 0.9f);
        }
        paint.setAlpha(alpha);
        Calendar today = Calendar.getInstance();
        // Today is marked only when both year and month match the current date.
        boolean thisMonth = today.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        for (int d = 1; d <= days; d++) {
            int cell = offset + d - 1;
            float x = area.left + cellWidth * (cell % 7 + 0.5f);
            // Adding 1.5 skips the header row and centres the number in its row; cell 9 lands in
            // column 2 of week row 1, at top + 2.5 × cellHeight.
            float y = area.top + cellHeight * (cell / 7 + 1.5f);
            if (thisMonth && d == today.get(Calendar.DAY_OF_MONTH)) {
                // Today: a disc in the text color with the number cut out of it
                int layer = canvas.saveLayer(area, null);
                canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) * 0.46f, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                text(canvas, paint, String.valueOf(d), cellHeight * 0.5f, x, y, cellWidth * 0.8f);
                // The transfer mode is cleared before the layer is restored, so later numbers draw
                // normally.
                paint.setXfermode(null);
                canvas.restoreToCount(layer);
            } else {
                text(canvas, paint, String.valueOf(d), cellHeight * 0.5f, x, y, cellWidth * 0.8f);
            }
        }
    }

    // Draws centred text vertically centred on cy, shrunk to fit max
    private static void text(Canvas canvas, Paint paint, String text, float size, float x, float cy, float max) {
        paint.setTextAlign(Paint.Align.CENTER);
        WidgetCanvas.fitLine(paint, text, max, size);
        canvas.drawText(text, x, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }

    private static String format(String pattern, Calendar day) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // The formatter uses the calendar's zone, so a calendar in another zone shows its own
        // date.
        format.setTimeZone(day.getTimeZone());
        return format.format(day.getTime());
    }

    // The bitmap for the size with its background; the paint is left in the text color and font
    private static Bitmap start(Context context, int size, WidgetSettings settings, Paint paint) {
        Bitmap bitmap = WidgetCanvas.newBitmap(size);
        WidgetCanvas.drawBackground(context, new Canvas(bitmap), size, settings, paint);
        return bitmap;
    }

    private static Bitmap finish(Bitmap bitmap, int size) {
        WidgetCanvas.roundCorners(bitmap, size);
        return bitmap;
    }
}

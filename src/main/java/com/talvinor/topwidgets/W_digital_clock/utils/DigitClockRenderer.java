/*
 * Renders the digital clock widget as one bitmap with three centred rows: the time, the date, and
 * a step row made of a tinted run icon beside plural-aware text. Coordinates come from the
 * bitmap's own size, and wide selects smaller text for the 800x377 canvas. The caller supplies the
 * step count.
 */
package com.talvinor.topwidgets.W_digital_clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.helpers.WidgetCanvas;
import com.talvinor.topwidgets.model.WidgetSettings;

import java.text.NumberFormat;

/**
 * Draws the digital clock widget: the current time, the weekday and date, and the step count,
 * which is the step sensor's total since the last reboot as CountStepService stores it.
 */
public class DigitClockRenderer {

    /**
     * The clock at settings.getSize() (800x377 for size 2, 800x800 otherwise) showing the time in
     * the device's 12/24-hour setting, the date and the step count beside a run icon.
     */
    public static Bitmap draw(Context context, WidgetSettings settings, long steps) {
        int size = settings.getSize();
        Bitmap bitmap = WidgetCanvas.newBitmap(size);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        WidgetCanvas.drawBackground(context, canvas, size, settings, paint);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        boolean wide = size == 2;
        long now = System.currentTimeMillis();
        String time = WidgetCanvas.formatTime(context, now);
        String day = WidgetCanvas.formatDay(now);

        // Baselines at 45%, 62% and 85% of the height for the time, date and steps rows.
        paint.setTextAlign(Paint.Align.CENTER);
        // Target sizes are 150 or 230 px, narrowed by fitLine to leave 40 px at each side.
        WidgetCanvas.fitLine(paint, time, width - 80, wide ? 150 : 230);
        canvas.drawText(time, width / 2f, height * 0.45f, paint);
        WidgetCanvas.fitLine(paint, day, width - 80, wide ? 38 : 58);
        canvas.drawText(day, width / 2f, height * 0.62f, paint);

        // Negative counts are shown as zero.
        long count = Math.max(0, steps);
        // The plural form needs an int quantity, so counts past Integer.MAX_VALUE are clamped only
        // for choosing the form; the number shown is the full long with the locale's grouping.
        String text = context.getResources().getQuantityString(R.plurals.render_steps,
                (int) Math.min(count, Integer.MAX_VALUE), NumberFormat.getIntegerInstance().format(count));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(wide ? 34 : 52);
        // The icon side is 1.1 times the text size: 52 gives 57 px and a 14 px gap, and 34 gives
        // 37 px and a 9 px gap.
        int icon = (int) (paint.getTextSize() * 1.1f);
        int gap = icon / 4;
        // Icon and text are centred together as one row.
        float left = (width - icon - gap - paint.measureText(text)) / 2;
        float baseline = height * 0.85f;
        canvas.drawText(text, left + icon + gap, baseline, paint);
        // mutate() gives this drawable its own state, so the tint does not change other users of
        // the same resource.
        Drawable run = context.getDrawable(R.drawable.ic_baseline_directions_run_white_24).mutate();
        run.setTint(settings.getColor());
        // Centred on the digits, whose middle is about a third of the text size above the baseline.
        int top = (int) (baseline - paint.getTextSize() * 0.35f - icon / 2f);
        run.setBounds((int) left, top, (int) left + icon, top + icon);
        run.draw(canvas);

        WidgetCanvas.roundCorners(bitmap, size);
        return bitmap;
    }
}

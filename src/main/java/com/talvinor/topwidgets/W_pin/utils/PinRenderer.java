/*
 * Renders the battery widget into a bitmap. It draws the shared WidgetCanvas background, a battery
 * outline with a nub, an inner bar whose width follows the charge percentage, the percentage text
 * and a status label. Battery data comes from the sticky ACTION_BATTERY_CHANGED intent read at
 * draw time, so each call shows the level at that moment. batteryPercent does the scaling, and
 * drawBolt adds the charging mark to the left of the label.
 */
package com.talvinor.topwidgets.W_pin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.BatteryManager;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.helpers.WidgetCanvas;
import com.talvinor.topwidgets.model.WidgetSettings;

/**
 * Draws the battery widget from the sticky battery broadcast: an outline filled to the level, the
 * percentage, and a charging mark while the device charges.
 */
public class PinRenderer {

    /**
     * level * 100 / scale, kept within 0..100; 0 when scale is 0 or less.
     */
    public static int batteryPercent(int level, int scale) {
        // Integer division truncates before clamping: level 1 of scale 3 gives 33, and level 150
        // of scale 100 gives 150, which is clamped to 100.
        return scale <= 0 ? 0 : Math.max(0, Math.min(100, level * 100 / scale));
    }

    /**
     * 800x377 for size 2, else 800x800. Without a battery broadcast it shows 0% and "Unknown".
     */
    public static Bitmap draw(Context context, WidgetSettings settings) {
        int size = settings.getSize();
        boolean wide = size == 2;
        Bitmap bitmap = WidgetCanvas.newBitmap(size);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        WidgetCanvas.drawBackground(context, canvas, size, settings, paint);

        // With a null receiver this only returns the current sticky intent and registers nothing,
        // so nothing has to be unregistered afterwards.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int percent = battery == null ? 0 : batteryPercent(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0),
                battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery still on the charger counts as charging and shows the bolt.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // The label is null on battery power, so then only the percentage is drawn.
        String label = battery == null ? context.getString(R.string.unknown)
                : charging ? context.getString(R.string.charging) : null;

        // Wide: battery on the left, text on the right. Square: text above and below the battery
        RectF body = wide ? new RectF(60, 108, 400, 268) : new RectF(170, 380, 590, 600);
        float textX = wide ? 600 : 400;
        float percentY = wide ? 165 : 235;
        float labelY = wide ? 290 : 705;
        float labelSize = wide ? 44 : 60;

        // Outline with a terminal nub on the right
        float stroke = body.height() * 0.07f;
        float corner = body.height() * 0.18f;
        paint.setColor(settings.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRoundRect(body, corner, corner, paint);
        paint.setStyle(Paint.Style.FILL);
        float nub = body.height() * 0.22f;
        canvas.drawRoundRect(body.right + stroke, body.centerY() - nub, body.right + stroke * 2.6f,
                body.centerY() + nub, stroke / 2, stroke / 2, paint);

        // Fill inside the outline up to the percentage, in the accent color
        float inset = stroke * 1.6f;
        // For the wide body 60..400 (height 160), stroke is 11.2 and inset is 17.92, so the bar
        // runs from 77.92 to 77.92 + 304.16 * percent / 100; at 50% it ends at 230.
        float fillRight = body.left + inset + (body.width() - 2 * inset) * percent / 100f;
        paint.setColor(settings.getOptionColor(context.getString(R.string.other)));
        if (percent > 0) {
            canvas.drawRoundRect(body.left + inset, body.top + inset, fillRight, body.bottom - inset,
                    corner / 2, corner / 2, paint);
        }

        paint.setColor(settings.getColor());
        paint.setTextAlign(Paint.Align.CENTER);
        // The font is loaded from assets on every draw; with no font file the paint keeps its
        // default typeface.
        if (settings.getFontFile() != null && !settings.getFontFile().isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getFontFile()));
        }
        paint.setTextSize(wide ? 130 : 190);
        // Because ascent is negative, subtracting half of ascent plus descent centres the digits
        // vertically on percentY instead of sitting them on it.
        canvas.drawText(percent + "%", textX, percentY - (paint.ascent() + paint.descent()) / 2, paint);
        if (label != null) {
            paint.setTextSize(labelSize);
            float baseline = labelY - (paint.ascent() + paint.descent()) / 2;
            // While charging, the label moves right by 0.4 of its size to make room for the bolt
            // on its left.
            float labelX = charging ? textX + labelSize * 0.4f : textX;
            canvas.drawText(label, labelX, baseline, paint);
            if (charging) {
                // The bolt's centre is the label's left edge minus half the label size, and its
                // half-height is half the label size.
                drawBolt(canvas, paint, labelX - paint.measureText(label) / 2 - labelSize * 0.5f, labelY, labelSize * 0.5f);
            }
        }

        WidgetCanvas.roundCorners(bitmap, size);
        return bitmap;
    }

    // A lightning bolt centred on (cx, cy), half as wide as its half-height r
    private static void drawBolt(Canvas canvas, Paint paint, float cx, float cy, float r) {
        Path bolt = new Path();
        bolt.moveTo(cx + r * 0.2f, cy - r);
        bolt.lineTo(cx - r * 0.5f, cy + r * 0.1f);
        bolt.lineTo(cx - r * 0.05f, cy + r * 0.1f);
        bolt.lineTo(cx - r * 0.2f, cy + r);
        bolt.lineTo(cx + r * 0.5f, cy - r * 0.1f);
        bolt.lineTo(cx + r * 0.05f, cy - r * 0.1f);
        bolt.close();
        canvas.drawPath(bolt, paint);
    }
}

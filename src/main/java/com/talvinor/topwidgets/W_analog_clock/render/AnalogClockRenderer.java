/*
 * Renders the analog clock into square bitmaps. render paints the stored size-1 background, scales
 * the canvas so the 800-unit layout fits the bitmap, draws the dial for one FACES row and rounds
 * the corners. drawDial reads the row's five codes to choose marks, numerals, hand shape, second
 * hand and tint. It reads the current time in the clock item's zone, or in the default zone when
 * there is none. All geometry sits around CENTER and RADIUS in 800-unit space, so only the scale
 * differs between the widget and a thumbnail.
 */
package com.talvinor.topwidgets.W_analog_clock.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.helpers.WidgetCanvas;
import com.talvinor.topwidgets.model.WidgetSettings;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Draws the analog clock widget and its face thumbnails. Every face is laid out on an 800 px
 * square and scaled to the bitmap.
 */
public class AnalogClockRenderer {
    private static final int WIDGET_SIZE = 800;
    private static final int THUMB_SIZE = 300;
    private static final float CENTER = 400;
    /**
     * Dial radius in 800-unit space; marks, numerals and hands are placed as offsets or fractions
     * of it, e.g. the hour hand is 0.52 × 330 ≈ 172 units long.
     */
    private static final float RADIUS = 330;

    // One row per face: marks (0 none, 1 minute and hour ticks, 2 hour ticks, 3 hour dots,
    // 4 minute and hour dots), numerals (0 none, 1 twelve, 2 four, 3 twelve roman, 4 four roman),
    // hands (0 thin, 1 thick, 2 leaf), second hand (0 or 1), tinted dial (0 or 1)
    private static final int[][] FACES = {
            {1, 1, 0, 1, 0},
            {1, 0, 1, 1, 0},
            {2, 2, 1, 0, 0},
            {0, 3, 0, 1, 0},
            {3, 0, 1, 1, 0},
            {4, 1, 0, 1, 1},
            {1, 4, 2, 1, 0},
            {2, 0, 2, 0, 1},
            {3, 2, 0, 1, 1},
            {0, 1, 1, 0, 0},
            {1, 2, 2, 1, 1},
            {2, 3, 1, 1, 1},
            {4, 4, 0, 0, 0},
            {0, 0, 2, 1, 1},
            {4, 3, 2, 1, 0},
    };
    /**
     * Indexed by hour 0 to 11, so index 0 is the XII at the top; four-numeral faces use only
     * indices 0, 3, 6 and 9.
     */
    private static final String[] ROMAN = {"XII", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI"};

    /**
     * The 800x800 widget in face settings.getStyle() (0 to 14; others draw the background only).
     */
    public static Bitmap draw(Context context, WidgetSettings settings) {
        return render(context, settings.getStyle(), settings, WIDGET_SIZE);
    }

    /**
     * The picture shown on the setup screen, the same as the widget.
     */
    public static Bitmap drawPreview(Context context, WidgetSettings settings) {
        return draw(context, settings);
    }

    /**
     * A 300x300 thumbnail of one face with these settings, for the style grid.
     */
    public static Bitmap drawFace(Context context, int face, WidgetSettings settings) {
        return render(context, face, settings, THUMB_SIZE);
    }

    private static Bitmap render(Context context, int face, WidgetSettings settings, int px) {
        Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Analog widgets are square, so the background is the one stored for size 1
        WidgetCanvas.drawBackground(context, canvas, 1, settings, paint);
        // A face outside 0 to FACES.length - 1 leaves only the background.
        if (face >= 0 && face < FACES.length) {
            canvas.save();
            // For a 300 px thumbnail the factor is 0.375, so the 330-unit radius becomes about 124
            // px.
            canvas.scale(px / (float) WIDGET_SIZE, px / (float) WIDGET_SIZE);
            drawDial(context, canvas, paint, FACES[face], settings);
            canvas.restore();
        }
        // Size 1 corner rule: 93 px at 800 and 35 px at 300
        WidgetCanvas.roundCorners(bitmap, 1);
        return bitmap;
    }

    private static void drawDial(Context context, Canvas canvas, Paint paint, int[] face, WidgetSettings settings) {
        int color = settings.getColor();
        // The accent colour, used for the second hand and the centre cap, is the option stored
        // under the R.string.other name.
        int accent = settings.getOptionColor(context.getString(R.string.other));
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Tinted faces first fill the dial at alpha 45 of 255 in the main colour; the alpha goes
        // back to opaque for everything drawn after.
        if (face[4] == 1) {
            paint.setAlpha(45);
            canvas.drawCircle(CENTER, CENTER, RADIUS, paint);
            paint.setAlpha(255);
        }
        // The ring is a 12-unit stroke on the dial edge, and the style is set back to fill for the
        // dots and leaf hands.
        if (settings.getCircle() == 1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(12);
            canvas.drawCircle(CENTER, CENTER, RADIUS, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        // Marks, one step per minute; hour steps are every fifth
        for (int i = 0; i < 60; i++) {
            boolean hour = i % 5 == 0;
            // Angle 0 is 12 o'clock and grows clockwise. sin gives x and minus cos gives y because
            // screen y grows downward; e.g. i = 15 gives sin 1 and cos 0, so the 3 o'clock mark
            // lies right of centre.
            double angle = Math.toRadians(i * 6);
            float sin = (float) Math.sin(angle);
            float cos = (float) -Math.cos(angle);
            // Ticks start 22 units inside the rim and run inward 42 units at hours and 18 at
            // minutes.
            if (face[0] == 1 || (face[0] == 2 && hour)) {
                float length = hour ? 42 : 18;
                paint.setStrokeWidth(hour ? 10 : 4);
                canvas.drawLine(CENTER + sin * (RADIUS - 22), CENTER + cos * (RADIUS - 22),
                        CENTER + sin * (RADIUS - 22 - length), CENTER + cos * (RADIUS - 22 - length), paint);
            } else if (face[0] == 3 && hour || face[0] == 4) {
                canvas.drawCircle(CENTER + sin * (RADIUS - 38), CENTER + cos * (RADIUS - 38), hour ? 12 : 4, paint);
            }
        }

        // Numerals sit inside the marks; the four-numeral faces use larger text
        if (face[1] != 0) {
            // Codes 1 and 2 are arabic and 3 and 4 roman; the even codes show only 12, 3, 6 and 9.
            boolean roman = face[1] >= 3;
            boolean four = face[1] == 2 || face[1] == 4;
            String font = settings.getFontFile();
            // When a font file is set, the typeface is loaded from assets/fonts on every draw.
            paint.setTypeface(font == null || font.isEmpty() ? Typeface.DEFAULT
                    : Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(four ? (roman ? 80 : 96) : (roman ? 50 : 66));
            // Numerals sit 60 units inside the rim on faces without marks and 105 units with them,
            // which keeps them clear of the ticks.
            float r = RADIUS - (face[0] == 0 ? 60 : 105);
            // Half of ascent plus descent is negative, so subtracting it moves the baseline down
            // and centres each numeral on its point.
            float offset = (paint.ascent() + paint.descent()) / 2;
            for (int h = 0; h < 12; h += four ? 3 : 1) {
                double angle = Math.toRadians(h * 30);
                String label = roman ? ROMAN[h] : String.valueOf(h == 0 ? 12 : h);
                canvas.drawText(label, CENTER + r * (float) Math.sin(angle),
                        CENTER - r * (float) Math.cos(angle) - offset, paint);
            }
        }

        TimeZone zone = settings.getClockItem() == null || settings.getClockItem().timeZoneId == null
                ? TimeZone.getDefault() : TimeZone.getTimeZone(settings.getClockItem().timeZoneId);
        Calendar now = Calendar.getInstance(zone);
        // Fractional minutes and hours let the hands move between whole steps. At 3:30:00, minutes
        // is 30.0 and hours is 3.5, so the hour hand turns 105° and the minute hand 180°; HOUR
        // runs 0 to 11, so noon is 0°.
        float minutes = now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f;
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        // Index 0 is the hour hand's width and index 1 the minute hand's; for leaf hands these are
        // the leaf's half-widths.
        float[] widths = face[2] == 0 ? new float[]{12, 8} : new float[]{28, 20};
        drawHand(canvas, paint, hours * 30, RADIUS * 0.52f, widths[0], face[2] == 2);
        drawHand(canvas, paint, minutes * 6, RADIUS * 0.78f, widths[1], face[2] == 2);

        paint.setColor(accent);
        if (face[3] == 1) {
            paint.setStrokeWidth(5);
            canvas.save();
            // The second hand jumps in whole 6° steps and has a 60-unit tail past the centre.
            canvas.rotate(now.get(Calendar.SECOND) * 6, CENTER, CENTER);
            canvas.drawLine(CENTER, CENTER + 60, CENTER, CENTER - RADIUS * 0.86f, paint);
            canvas.restore();
        }
        // The cap is drawn last, in the accent colour, so it covers the point where the hands
        // meet.
        canvas.drawCircle(CENTER, CENTER, face[2] == 0 ? 16 : 24, paint);
    }

    // A hand from a short tail to length, turned by degrees: a round-capped bar or a leaf shape
    private static void drawHand(Canvas canvas, Paint paint, float degrees, float length, float width, boolean leaf) {
        canvas.save();
        canvas.rotate(degrees, CENTER, CENTER);
        // Drawn pointing up on a rotated canvas. The leaf outline is widest 30% of the way to its
        // tip and has a 30-unit tail; the bar uses the stroke width and the round cap set in
        // drawDial.
        if (leaf) {
            Path path = new Path();
            path.moveTo(CENTER, CENTER - length);
            path.lineTo(CENTER + width, CENTER - length * 0.3f);
            path.lineTo(CENTER, CENTER + 30);
            path.lineTo(CENTER - width, CENTER - length * 0.3f);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            paint.setStrokeWidth(width);
            canvas.drawLine(CENTER, CENTER + 30, CENTER, CENTER - length, paint);
        }
        canvas.restore();
    }
}

/*
 * Gives each renderer the same pipeline. newBitmap makes the canvas for a size, drawBackground
 * fills it and primes the paint with color and font, and text is placed with drawFittedText or
 * fitLine. roundCorners runs last because it masks whatever has been drawn. Paint state is shared
 * between these steps, so a text size or typeface left by one call carries into the next draw.
 */
package com.talvinor.topwidgets.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateFormat;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.model.WidgetSettings;

import java.util.Locale;

/**
 * The canvas, background, text fitting and corner rules shared by the photo, note, quote, digital
 * clock and weather renderers. Every widget bitmap is 800 px wide; size 2 is 377 px tall and sizes
 * 1 and 3 are square.
 */
public class WidgetCanvas {

    public static final int WIDTH = 800;
    // Fitted text never shrinks below this; anything still too long is clipped to its box.
    private static final float MIN_TEXT_SIZE = 16;

    /**
     * An empty ARGB bitmap of the size: 800x377 for size 2, 800x800 otherwise.
     */
    public static Bitmap newBitmap(int size) {
        return Bitmap.createBitmap(WIDTH, size == 2 ? 377 : 800, Bitmap.Config.ARGB_8888);
    }

    /**
     * Fills the canvas with the stored background image when its path is meant for this size
     * (it contains the bg_color string followed by the size) and decodes; otherwise with the
     * settings gradient. Then sets the paint to the text color and font.
     */
    public static void drawBackground(Context context, Canvas canvas, int size, WidgetSettings settings, Paint paint) {
        String path = settings.getBackgroundPath();
        Bitmap image = path != null && !path.isEmpty() && path.contains(context.getString(R.string.bg_color) + size)
                ? BitmapFactory.decodeFile(path) : null;
        // decodeFile returns null for a missing or unreadable file, which also falls back to the
        // gradient.
        if (image != null) {
            // Stretched over the whole canvas like the other renderers do.
            canvas.drawBitmap(image, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        } else {
            AssetHelper.drawDefaultBackground(canvas, canvas.getWidth(), canvas.getHeight(), settings, paint);
        }
        // Text drawn after this call uses this color and typeface until a renderer changes them.
        paint.setColor(settings.getColor());
        paint.setTypeface(font(context, settings.getFontFile()));
    }

    /**
     * The font assets/fonts/name, or null (the default font) when no name is set.
     */
    public static Typeface font(Context context, String name) {
        // createFromAsset runs on every call; nothing is cached.
        return name == null || name.isEmpty() ? null : Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
    }

    /**
     * Cuts the corners off the finished bitmap with a DST_IN mask.
     */
    public static void roundCorners(Bitmap bitmap, int size) {
        // Size 3 uses 60 px; the others 60 px per 512 px of height in integer math (800 gives 93,
        // 377 gives 44).
        float radius = size == 3 ? 60 : bitmap.getHeight() * 60 / 512;
        // The mask is an opaque rounded rectangle on a transparent bitmap the same size as the
        // widget.
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        new Canvas(mask).drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), radius, radius, paint);
        // DST_IN keeps the widget only where the mask is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Drawing onto the widget bitmap changes it in place; nothing new is returned.
        new Canvas(bitmap).drawBitmap(mask, 0, 0, paint);
    }

    /**
     * Wraps the text to the box width, shrinking it 2 px at a time from maxSize until it is no
     * taller than the box, and draws it centred vertically in the box. Leaves the paint at the
     * size used and returns the layout drawn.
     */
    public static StaticLayout drawFittedText(Canvas canvas, TextPaint paint, CharSequence text, Rect box,
                                              float maxSize, Layout.Alignment align) {
        StaticLayout layout;
        float size = maxSize;
        // Tries maxSize first and steps down by 2. For maxSize 40 the sizes are 40, 38 ... 16, and
        // the loop stops after 16 even if the text is still too tall; an odd maxSize such as 41
        // stops at 17.
        do {
            paint.setTextSize(size);
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, box.width()).setAlignment(align).build();
            // size is lowered after the build, so the while test checks the next size to try, not
            // the one just used.
            size -= 2;
        } while (layout.getHeight() > box.height() && size >= MIN_TEXT_SIZE);
        canvas.save();
        canvas.clipRect(box);
        // Integer halving centres a shorter layout. A layout still taller than the box gets offset
        // 0, so it starts at the top and the clip cuts its bottom.
        canvas.translate(box.left, box.top + Math.max(0, (box.height() - layout.getHeight()) / 2));
        layout.draw(canvas);
        canvas.restore();
        return layout;
    }

    /**
     * Sets the paint to maxSize, or smaller so that the text fits maxWidth on one line.
     */
    public static void fitLine(Paint paint, String text, float maxWidth, float maxSize) {
        paint.setTextSize(maxSize);
        float width = paint.measureText(text);
        if (width > maxWidth) {
            // Width grows about in proportion to size, so scaling by maxWidth / width fits the
            // line: 1000 px measured at size 100 into 600 px gives size 60.
            paint.setTextSize(maxSize * maxWidth / width);
        }
    }

    /**
     * The time as "HH:mm", or "h:mm a" when the device uses the 12-hour clock.
     */
    public static String formatTime(Context context, long time) {
        // is24HourFormat follows the device setting, so the same time reads 14:05 or 2:05 PM.
        return DateFormat.format(DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a", time).toString();
    }

    /**
     * Weekday and date in the device locale, e.g. "Tuesday, December 15".
     */
    public static String formatDay(long time) {
        // getBestDateTimePattern puts the weekday, month and day in the locale's usual order.
        return DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEMMMMd"), time).toString();
    }
}

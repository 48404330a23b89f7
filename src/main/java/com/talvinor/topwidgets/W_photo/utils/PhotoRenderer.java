/*
 * Produces the photo widget bitmap. decode loads the file subsampled close to the canvas size,
 * centerCrop picks the source rectangle that matches the canvas's shape, and draw scales that
 * rectangle onto the whole canvas before rounding the corners. When no photo can be decoded, a
 * grey card with a localised notice is drawn instead.
 */
package com.talvinor.topwidgets.W_photo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.helpers.WidgetCanvas;

/**
 * Draws the photo widget: one stored photo filling the widget with rounded corners.
 */
public class PhotoRenderer {

    /**
     * The photo file at path centre-cropped to the size's canvas (800x377 for size 2, 800x800
     * otherwise). A missing or unreadable file gives a grey card reading "No photo".
     */
    public static Bitmap draw(Context context, String path, int size) {
        Bitmap bitmap = WidgetCanvas.newBitmap(size);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // A null or empty path skips decoding; decodeFile returns null for a missing or unreadable
        // file, which also leads to the grey card.
        Bitmap photo = path == null || path.isEmpty() ? null : decode(path, bitmap.getWidth(), bitmap.getHeight());
        if (photo != null) {
            Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Source and destination have the same aspect ratio, so the image is only scaled, and
            // FILTER_BITMAP_FLAG smooths that scaling.
            canvas.drawBitmap(photo, centerCrop(photo.getWidth(), photo.getHeight(), dst.width(), dst.height()), dst, paint);
        } else {
            canvas.drawColor(Color.rgb(0x9e, 0x9e, 0x9e));
            String text = context.getString(R.string.render_no_photo);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            WidgetCanvas.fitLine(paint, text, bitmap.getWidth() * 0.8f, size == 2 ? 56 : 80);
            // Capitals are about 0.7 of the text size tall; lowering the baseline by half of that
            // centres them vertically.
            canvas.drawText(text, bitmap.getWidth() / 2f, (bitmap.getHeight() + paint.getTextSize() * 0.7f) / 2, paint);
        }
        WidgetCanvas.roundCorners(bitmap, size);
        return bitmap;
    }

    /**
     * The part of a srcW x srcH image to draw into dstW x dstH without stretching: the largest
     * centred rectangle with the destination's aspect ratio.
     */
    public static Rect centerCrop(int srcW, int srcH, int dstW, int dstH) {
        // Aspect ratios are compared by cross-multiplying in long to avoid int overflow. A
        // 4000x3000 photo into 800x800: 3,200,000 > 2,400,000, so it is wider, width is 3000 and
        // left is 500.
        if ((long) srcW * dstH > (long) srcH * dstW) {
            // Wider than the destination: keep the full height and cut the sides.
            int width = (int) ((long) srcH * dstW / dstH);
            int left = (srcW - width) / 2;
            return new Rect(left, 0, left + width, srcH);
        }
        // Taller (or the same shape): keep the full width and cut top and bottom.
        int height = (int) ((long) srcW * dstH / dstW);
        // A 4000x3000 photo into 800x377: height is 4000*377/800 = 1885, top is (3000-1885)/2 =
        // 557, giving rows 557 to 2442.
        int top = (srcH - height) / 2;
        return new Rect(0, top, srcW, top + height);
    }

    // Decodes at the largest power-of-two reduction that still covers the canvas, so big camera
    // photos do not blow the widget's bitmap memory.
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels; on failure outWidth
        // and outHeight are -1, the loop never runs and the second decode also returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles while the next halving still covers the canvas in both
        // directions. For 4000x3000 into 800x800, 2000x1500 passes and 1000x750 fails on height,
        // so inSampleSize stays 2.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

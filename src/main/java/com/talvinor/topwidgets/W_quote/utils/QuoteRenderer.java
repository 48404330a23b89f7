/*
 * Renders the quote widget for sizes 1 to 3 through one draw method. The author line is drawn
 * first at the bottom, and its height shrinks the box left for the quote. drawFittedText then
 * places the quote centred in the remaining rectangle, with a largest text size that depends on
 * the widget size.
 */
package com.talvinor.topwidgets.W_quote.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.helpers.WidgetCanvas;
import com.talvinor.topwidgets.model.WidgetSettings;

/**
 * Draws the quote widget: the quote in quotation marks, centred and shrunk to fit, with
 * "— author" beneath it when the title holds an author.
 */
public class QuoteRenderer {

    /**
     * The small square quote (800x800).
     */
    public static Bitmap drawStyleOne(Context context, WidgetSettings settings) {
        return draw(context, settings, 1);
    }

    /**
     * The wide quote (800x377).
     */
    public static Bitmap drawStyleTwo(Context context, WidgetSettings settings) {
        return draw(context, settings, 2);
    }

    /**
     * The large square quote (800x800).
     */
    public static Bitmap drawStyleThree(Context context, WidgetSettings settings) {
        return draw(context, settings, 3);
    }

    private static Bitmap draw(Context context, WidgetSettings settings, int size) {
        Bitmap bitmap = WidgetCanvas.newBitmap(size);
        Canvas canvas = new Canvas(bitmap);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        WidgetCanvas.drawBackground(context, canvas, size, settings, paint);
        int width = bitmap.getWidth();
        // The bottom margin matches the quote box's top margin: 36 for the wide size and 64 for
        // the squares.
        int bottom = bitmap.getHeight() - (size == 2 ? 36 : 64);
        int pad = size == 2 ? 48 : 72;

        String author = settings.getTitle();
        if (author != null && !author.trim().isEmpty()) {
            String line = context.getString(R.string.render_quote_author, author.trim());
            // A copy, so the author's typeface, alignment and size never carry over to the paint
            // used for the quote afterwards.
            Paint authorPaint = new Paint(paint);
            Typeface secondary = WidgetCanvas.font(context, settings.getSecondaryFontFile());
            if (secondary != null) {
                authorPaint.setTypeface(secondary);
            }
            authorPaint.setTextAlign(Paint.Align.CENTER);
            WidgetCanvas.fitLine(authorPaint, line, width - 2 * pad, size == 2 ? 34 : 52);
            // The baseline is raised by the descent so that descenders end exactly at bottom.
            canvas.drawText(line, width / 2f, bottom - authorPaint.descent(), authorPaint);
            // The quote keeps a gap of half a line above the author.
            bottom -= (int) ((authorPaint.descent() - authorPaint.ascent()) * 1.5f);
        }

        String quote = settings.getQuote();
        // A blank or missing quote shows the render_quote_empty text instead of the formatted
        // quote.
        String text = quote == null || quote.trim().isEmpty()
                ? context.getString(R.string.render_quote_empty)
                : context.getString(R.string.render_quote_format, quote.trim());
        float maxSize = size == 1 ? 96 : size == 2 ? 56 : 72;
        WidgetCanvas.drawFittedText(canvas, paint, text, new Rect(pad, size == 2 ? 36 : 64, width - pad, bottom),
                maxSize, Layout.Alignment.ALIGN_CENTER);
        WidgetCanvas.roundCorners(bitmap, size);
        return bitmap;
    }
}

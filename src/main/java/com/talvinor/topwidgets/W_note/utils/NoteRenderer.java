/*
 * Renders the note widget for sizes 1 to 3 through one private draw, which the three public
 * methods call with a fixed size. A single TextPaint carries the colour from drawBackground
 * through the heading, its rule and the body. Bold and alpha changes made for the heading are
 * therefore undone before the body is drawn.
 */
package com.talvinor.topwidgets.W_note.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.helpers.WidgetCanvas;
import com.talvinor.topwidgets.model.WidgetSettings;

/**
 * Draws the note widget: an optional title heading over the note text, which shrinks until it
 * fits the card.
 */
public class NoteRenderer {

    /**
     * The small square note (800x800).
     */
    public static Bitmap drawStyleOne(Context context, WidgetSettings settings) {
        return draw(context, settings, 1);
    }

    /**
     * The wide note (800x377).
     */
    public static Bitmap drawStyleTwo(Context context, WidgetSettings settings) {
        return draw(context, settings, 2);
    }

    /**
     * The large square note (800x800).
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
        int height = bitmap.getHeight();
        // Padding is 36 px on the wide canvas and 64 px on the squares; top tracks the next free y
        // as the heading is added.
        int pad = size == 2 ? 36 : 64;
        int top = pad;

        String title = settings.getTitle();
        // A null or blank title skips the heading, the rule and the spacing, so the body starts at
        // pad.
        if (title != null && !title.trim().isEmpty()) {
            paint.setTextSize(size == 2 ? 40 : 64);
            paint.setFakeBoldText(true);
            // A long title is cut with an ellipsis to the padded width, 800 - 128 = 672 px on a
            // square.
            CharSequence heading = TextUtils.ellipsize(title.trim(), paint, width - 2 * pad, TextUtils.TruncateAt.END);
            // Subtracting the negative ascent puts the tops of the glyphs at top.
            canvas.drawText(heading, 0, heading.length(), pad, top - paint.ascent(), paint);
            // Moves down one line height plus 8 px; the rule is drawn at this new top.
            top += (int) (paint.descent() - paint.ascent()) + 8;
            paint.setFakeBoldText(false);
            // A faint rule under the heading, then the text colour again at full strength.
            paint.setAlpha(110);
            canvas.drawRect(pad, top, width - pad, top + 3, paint);
            paint.setColor(settings.getColor());
            // The gap below the rule is 14 px on the wide canvas and 28 px on the squares.
            top += size == 2 ? 14 : 28;
        }

        String note = settings.getNote();
        // An empty note draws the placeholder string centred; a real note is trimmed and keeps
        // normal alignment.
        boolean empty = note == null || note.trim().isEmpty();
        // The small widget is shown smallest on the home screen, so it starts from the largest text.
        float maxSize = size == 1 ? 96 : size == 2 ? 56 : 72;
        // The body takes the rectangle from top down to the bottom padding, starting from maxSize.
        WidgetCanvas.drawFittedText(canvas, paint, empty ? context.getString(R.string.render_note_empty) : note.trim(),
                new Rect(pad, top, width - pad, height - pad), maxSize,
                empty ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL);
        WidgetCanvas.roundCorners(bitmap, size);
        return bitmap;
    }
}

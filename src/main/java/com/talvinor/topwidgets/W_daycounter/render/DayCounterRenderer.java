/*
 * Draws a day-counter widget into an 800-pixel-wide bitmap, 377 tall for variant 2 and square
 * otherwise, showing the time elapsed since the start time held in WidgetSettings. renderWidget
 * lays down the background, sets the shared Paint's colour and font, resolves the icon, title and
 * whole-day count, then dispatches on styleIndex to one of twelve layout methods that all draw on
 * the same Canvas with the same Paint. The result is finally masked to rounded corners. Layout
 * methods change the Paint's size, alignment, style, alpha, shader and shadow without restoring
 * them, so later draws inherit that state and the order of calls inside each layout matters. The
 * calendar-based styles split the elapsed time into years, months and days through setElapsed.
 */
package com.talvinor.topwidgets.W_daycounter.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.model.WidgetSettings;
import com.talvinor.topwidgets.helpers.AssetHelper;
import com.talvinor.topwidgets.helpers.DrawableLoader;
import com.talvinor.topwidgets.W_count_down.widget.CountDownRenderer;

import java.util.Calendar;
import java.util.TimeZone;

public class DayCounterRenderer {

    /**
     * Counts whole 24-hour spans by floor-dividing the elapsed milliseconds by 86,400,000,
     * regardless of the local calendar date, so 3.5 days gives 3. A start time in the future or
     * less than a day ago gives 0.
     */
    private static int daysSince(long timeSinceMillis) {
        long diffMs = System.currentTimeMillis() - timeSinceMillis;
        long days = diffMs / (1000L * 60 * 60 * 24);
        if (days <= 0) return 0;
        return (int) days;
    }

    /**
     * Sets cal to the elapsed time read as a UTC date from the epoch, so the local zone adds no
     * offset; the half day keeps a daylight-saving hour from moving the date.
     */
    private static void setElapsed(Calendar cal, long elapsedMs) {
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(elapsedMs + 12 * 3600000L);
    }

    /**
     * Draws value centred at (centerX, valueY) and label below it at one third of the value size,
     * then returns the label baseline so callers can align dividers to it. The paint is left at
     * the label size and CENTER alignment.
     */
    private static int drawValueWithLabel(Canvas canvas, String value, String label,
                                          int valueTextSize, int centerX, int valueY,
                                          int labelGap, Paint p) {
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(valueTextSize);
        Rect bounds = new Rect();
        p.getTextBounds(value, 0, value.length(), bounds);
        canvas.drawText(value, centerX, valueY, p);

        p.setTextSize(valueTextSize / 3);
        // The label baseline sits below the value baseline by half the value's ink height plus
        // labelGap; with size 65 the label is drawn at 21 px.
        int labelY = valueY + (bounds.height() / 2) + labelGap;
        canvas.drawText(label, centerX, labelY, p);
        return labelY;
    }

    /**
     * Every layout works in fixed pixel coordinates for this 800-wide canvas; variant 2 is the
     * wide strip, and any other variant uses the square layout.
     */
    public static Bitmap renderWidget(Context context, int variant, int styleIndex, WidgetSettings s) {
        final int w = 800;
        int h = variant == 2 ? 377 : w;
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas c = new Canvas(bm);
        // A stored image is used only when its path contains the bg_color string followed by this
        // variant's number, so an image saved for another variant falls back to the default
        // background, as does a file that fails to decode.
        Bitmap bgBitmap = (s.getBackgroundPath() != null) && !s.getBackgroundPath().isEmpty() && s.getBackgroundPath().contains(context.getString(R.string.bg_color) + variant) ? BitmapFactory.decodeFile(s.getBackgroundPath()) : null;
        if (bgBitmap == null) {
            AssetHelper.drawDefaultBackground(c, w, h, s, p);
        } else {
            c.drawBitmap(bgBitmap, null, new Rect(0, 0, w, h), null);
        }
        // Layout methods rely on this colour already being on the paint, and several of them reset
        // to it with s.getColor().
        p.setColor(s.getColor());

        if (s.getFontFile() != null && !s.getFontFile().isEmpty()) {
            p.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + s.getFontFile()));
        }

        Drawable d = (s.getIconPath() != null) ? DrawableLoader.loadDrawable(context, s.getIconPath(), s.getColor()) : null;
        // Falls back to the loader's default icon when no icon path is set or the path does not
        // load.
        if (d == null) d = DrawableLoader.loadDrawable(context, s.getColor());

        String title = s.getTitle();
        if (title == null) title = context.getString(R.string.app_name);

        String day = "" + daysSince(s.getStartTime());

        // A styleIndex outside 0 to 11 matches no case, leaving only the background, which is
        // still masked below.
        switch (styleIndex) {
            case 0 -> drawHeaderCard(c, p, d, title, day, variant);
            case 1 -> drawPhotoPanel(context, c, p, d, title, day, variant, s);
            case 2 -> drawYearsMonthsDays(c, p, s.getStartTime(), variant);
            case 3 -> drawMonthsYearsDays(c, p, s.getStartTime(), variant);
            case 4 -> drawHeartBackground(context, s, day, c, p, variant);
            case 5 -> drawNumberWithCircles(context, s, day, c, p, variant);
            case 6 -> drawSideLayout(context, s, day, title, c, p, variant);
            case 7 -> drawDateInfo(context, s, day, title, c, p, variant);
            case 8 -> drawDateBreakdown(context, s, day, title, c, p, variant);
            case 9 -> drawShadowedTitle(s, day, c, p);
            case 10 -> drawGradientTitle(s, day, title, c, p, variant);
            case 11 -> drawFooter(context, s, day, title, c, p, variant, d);
        }
        // Clip the finished widget to rounded corners through a DST_IN mask
        p.setStyle(Paint.Style.FILL);
        // Style was forced to FILL because several layouts leave the paint in STROKE, which would
        // draw the mask as an outline only and erase the widget's interior.
        p.setXfermode(null);
        Bitmap mask = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas maskCanvas = new Canvas(mask);
        // Layouts can leave alpha at 50, 130 or 200; without this reset the mask would be partly
        // transparent and fade the whole widget.
        p.setAlpha(255);
        // For the square widget, 800 * 60 / 512 gives a 93 px radius; for variant 2, 377 * 60 /
        // 512 gives 44; variant 3 uses a fixed 60.
        float rad = (variant == 3) ? 60 : (bm.getHeight() * 60 / 512);
        maskCanvas.drawRoundRect(0, 0, bm.getWidth(), bm.getHeight(), rad, rad, p);
        // DST_IN keeps the widget's pixels only where the mask is opaque, so the areas outside the
        // rounded rectangle become transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(mask, 0, 0, p);
        p.setXfermode(null);
        return bm;
    }

    public static Bitmap renderDefaultWidget(Context ctx, int variant, WidgetSettings s) {
        // Renders with the style index stored in the settings rather than one passed by the
        // caller.
        return renderWidget(ctx, variant, s.getStyle(), s);
    }

    /**
     * Returns the image at path cropped to a circle, or the bundled avatar asset when the path is
     * empty or the file cannot be decoded.
     */
    public static Bitmap loadCircularAvatar(Context ctx, String path) {
        Bitmap img = (path != null && !path.isEmpty()) ? BitmapFactory.decodeFile(path) : null;
        if (img == null) return AssetHelper.loadAssetBitmap(ctx, "image/im_avatar.png");
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        Bitmap out = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(out);
        // The circle's radius is half the width; drawing the image with SRC_IN afterwards keeps
        // only the pixels that fall inside it.
        cvs.drawCircle(out.getWidth() / 2, out.getHeight() / 2, out.getWidth() / 2, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        cvs.drawBitmap(img, 0, 0, p);
        return out;
    }

    /**
     * Draws the icon and title in the middle with the day count, plus two ringed avatars side by
     * side.
     */
    private static void drawPhotoPanel(Context ctx, Canvas c, Paint p, Drawable d,
                                       String title, String day, int variant, WidgetSettings s) {
        Bitmap img1 = loadCircularAvatar(ctx, s.getFirstAvatarPath());
        Bitmap img2 = loadCircularAvatar(ctx, s.getSecondAvatarPath());

        if (variant == 2) {
            // drawDrawableCentered takes the y coordinate before x, so this centres the icon at
            // (400, 125).
            drawDrawableCentered(c, d, 125, 400, 75);
            // drawCenteredText shifts the baseline down by twice padY plus the text height, so
            // this title lands at 200 + 80 + its height.
            drawCenteredText(c, p, title, 200, 60, 40);
            drawLabeledText(c, p, day, 400, 248, 60, false, Paint.Align.CENTER);
            drawCenteredBitmap(c, 180, 180, 125, img1);
            drawCenteredBitmap(c, 180, 620, 125, img2);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(5.0f);
            // Ring radius 90 is half the 180 px avatar, so the stroke hugs its edge; the square
            // layout uses 300 and 150.
            c.drawCircle(180, 125, 90, p);
            c.drawCircle(620, 125, 90, p);
        } else {
            drawDrawableCentered(c, d, 450, 400, 95);
            drawCenteredText(c, p, title, 540, 85, 60);
            drawLabeledText(c, p, day, 400, 608, 90, false, Paint.Align.CENTER);
            drawCenteredBitmap(c, 300, 216, 225, img1);
            drawCenteredBitmap(c, 300, 584, 225, img2);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(7.0f);
            c.drawCircle(216, 225, 150, p);
            c.drawCircle(584, 225, 150, p);
        }
    }

    /**
     * Draws the day count and a "Days" label with two ringed avatars. In the wide strip, both
     * avatars are centred at height 188 (377 / 2). In the square, they sit on a diagonal, with the
     * number top right and the label bottom left.
     */
    private static void drawNumberWithCircles(Context ctx, WidgetSettings s, String day,
                                              Canvas c, Paint p, int variant) {
        Bitmap img1 = loadCircularAvatar(ctx, s.getFirstAvatarPath());
        Bitmap img2 = loadCircularAvatar(ctx, s.getSecondAvatarPath());
        p.setTextAlign(Paint.Align.CENTER);

        if (variant == 2) {
            p.setTextSize(70f);
            c.drawText(day, c.getWidth() / 2, 200, p);
            p.setTextSize(40f);
            c.drawText("Days", c.getWidth() / 2, 270, p);
            drawCenteredBitmap(c, 180, 180, c.getHeight() / 2, img1);
            drawCenteredBitmap(c, 180, 620, c.getHeight() / 2, img2);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(5.0f);
            c.drawCircle(180, c.getHeight() / 2, 90, p);
            c.drawCircle(620, c.getHeight() / 2, 90, p);
        } else {
            p.setTextSize(105f);
            c.drawText(day, 600, 250, p);
            p.setTextSize(85f);
            c.drawText("Days", 200, 610, p);
            drawCenteredBitmap(c, 300, 216, 225, img1);
            drawCenteredBitmap(c, 300, 584, 575, img2);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(7.0f);
            c.drawCircle(216, 225, 150, p);
            c.drawCircle(584, 575, 150, p);
        }
    }

    /**
     * Shows an avatar, the title and formatted start date, then a coloured band with years, months
     * and days columns and a closing day-count line.
     */
    private static void drawDateBreakdown(Context ctx, WidgetSettings s, String day,
                                          String title, Canvas c, Paint p, int variant) {
        Bitmap img = loadCircularAvatar(ctx, s.getFirstAvatarPath());
        String line = AssetHelper.formatDate(ctx, s.getStartTime());
        p.setTextAlign(Paint.Align.CENTER);
        p.setStyle(Paint.Style.STROKE);

        // Elapsed time, read back as a date counted from the epoch, gives years, months and days
        Calendar cal = Calendar.getInstance();
        // Today's date is applied to a calendar holding the start time, keeping the start's time
        // of day. The difference is then whole days, give or take a daylight-saving hour, which
        // setElapsed's half-day offset absorbs.
        int curY = cal.get(Calendar.YEAR);
        int curM = cal.get(Calendar.MONTH);
        int curD = cal.get(Calendar.DATE);
        cal.setTimeInMillis(s.getStartTime());
        cal.set(curY, curM, curD);
        setElapsed(cal, cal.getTimeInMillis() - s.getStartTime());

        // Example: 400 elapsed days read from the epoch land on 5 February 1971, giving 1 year,
        // month index 1, and day 5 - 1 = 4.
        int years = cal.get(Calendar.YEAR) - 1970;
        int months = cal.get(Calendar.MONTH);
        int days = cal.get(Calendar.DATE) - 1;
        if (years < 0) years = 0;

        if (variant == 2) {
            p.setStrokeWidth(4f);
            drawCenteredBitmap(c, 120, 400, 82, img);
            // Ring radius 60 matches half of the 120 px avatar and is drawn in the widget colour
            // because the style is still STROKE.
            c.drawCircle(400, 82, 60, p);
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.FILL);
            p.setTextSize(25f);
            c.drawText(title, 400, 178, p);
            // setColor resets alpha to the colour's own, so the date line is dimmed afterwards and
            // alpha is restored to 255 before the band.
            p.setAlpha(190);
            p.setTextSize(22f);
            c.drawText(line, 400, 210, p);
            p.setAlpha(255);
            p.setColor(s.getColor());
            // The band runs from just under the date to the bottom edge; the numbers inside it are
            // drawn in black.
            c.drawRect(0, 225, 800, 377, p);
            p.setColor(Color.BLACK);
            drawValueWithLabel(c, months + "", "months", 65, 400, 288, 5, p);
            // The return value is taken from the years call only; all three columns share valueY
            // and the gap, so their labels share the same baseline.
            int labY = drawValueWithLabel(c, years + "", "years", 65, 200, 288, 5, p);
            drawValueWithLabel(c, days + "", "days", 65, 600, 288, 5, p);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(2f);
            // Dividers at x 300 and 500 sit halfway between the columns at 200, 400 and 600, and
            // rise 16 px from the label baseline.
            c.drawLine(300, labY - 16, 300, labY, p);
            c.drawLine(500, labY - 16, 500, labY, p);
            p.setStyle(Paint.Style.FILL);
            // Text size is still what drawValueWithLabel left, 65 / 3 = 21 px here and 150 / 3 =
            // 50 px in the square layout, with CENTER alignment.
            c.drawText(day + " days since", 400, 360, p);
        } else {
            p.setStrokeWidth(7f);
            drawCenteredBitmap(c, 260, 400, 170, img);
            c.drawCircle(400, 170, 130, p);
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.FILL);
            p.setTextSize(50f);
            c.drawText(title, 400, 370, p);
            p.setAlpha(190);
            p.setTextSize(40f);
            c.drawText(line, 400, 430, p);
            p.setAlpha(255);
            p.setColor(s.getColor());
            c.drawRect(0, 455, 800, 800, p);
            p.setColor(Color.BLACK);
            drawValueWithLabel(c, months + "", "months", 150, 400, 600, 10, p);
            int labY = drawValueWithLabel(c, years + "", "years", 150, 170, 600, 10, p);
            drawValueWithLabel(c, days + "", "days", 150, 630, 600, 10, p);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(4f);
            c.drawLine(275, labY - 16, 275, labY, p);
            c.drawLine(525, labY - 16, 525, labY, p);
            p.setStyle(Paint.Style.FILL);
            c.drawText(day + " days since", 400, 760, p);
        }
    }

    /**
     * Puts the title at the top left, the icon at the top right, the formatted start date at the
     * bottom right, and the day count at the bottom left.
     */
    private static void drawFooter(Context ctx, WidgetSettings s, String day,
                                   String title, Canvas c, Paint p, int variant, Drawable icon) {
        p.setTextSize(40);
        int countTextSize;
        int titleY = 60;

        if (variant == 2) {
            // The title's size is also used for the footer date, since nothing changes the size
            // between the two draws.
            p.setTextSize(30);
            drawDrawableCentered(c, icon, 50, 750, 50);
            countTextSize = 60;
        } else {
            drawDrawableCentered(c, icon, 60, 740, 75);
            titleY = 75;
            countTextSize = 120;
        }

        p.setTextAlign(Paint.Align.LEFT);
        c.drawText(title, 40, titleY, p);
        p.setTextAlign(Paint.Align.RIGHT);
        // The baseline is 40 px above the bottom edge: 337 on the wide strip and 760 on the
        // square.
        c.drawText(AssetHelper.formatFooterDate(ctx, s.getStartTime()), 760, c.getHeight() - 40, p);
        drawLabeledText(c, p, day, 40, c.getHeight() - 40, countTextSize, false, Paint.Align.LEFT);
    }

    /**
     * Scales bmp into a square of side 2 * (size / 2) centred at (cx, cy); an odd size loses one
     * pixel.
     */
    public static void drawCenteredBitmap(Canvas c, int size, int cx, int cy, Bitmap bmp) {
        int r = size / 2;
        c.drawBitmap(bmp, null, new Rect(cx - r, cy - r, cx + r, cy + r), null);
    }

    /**
     * Shows the elapsed time as total months plus leftover days, computed with the same calendar
     * method as drawDateBreakdown.
     */
    private static void drawMonthsYearsDays(Canvas c, Paint p, long start, int variant) {
        Calendar cal = Calendar.getInstance();
        int nowY = cal.get(Calendar.YEAR);
        int nowM = cal.get(Calendar.MONTH);
        int nowD = cal.get(Calendar.DATE);

        cal.setTimeInMillis(start);
        cal.set(nowY, nowM, nowD);

        long delta = cal.getTimeInMillis() - start;
        setElapsed(cal, delta);

        int years = cal.get(Calendar.YEAR) - 1970;
        if (years < 0) years = 0;
        // Whole years are folded into months: 400 days give year 1 and month index 1, so 13 months
        // and 4 days.
        int months = cal.get(Calendar.MONTH) + (years * 12);
        int days = cal.get(Calendar.DATE) - 1;

        if (variant == 2) {
            drawLeftText(c, p, months + " months", 35, 98, 80);
            drawLeftText(c, p, days + " days", 42, 176, 55);
        } else {
            drawLeftText(c, p, months + " months", 40, 120, 105);
            drawLeftText(c, p, days + " days", 43, 232, 80);
        }
    }

    /**
     * The square layout puts the icon near the top with the count and title below it; the wide
     * strip shrinks and raises them.
     */
    private static void drawHeaderCard(Canvas c, Paint p, Drawable d, String title,
                                       String day, int variant) {
        if (variant != 2) {
            CountDownRenderer.drawDividedIcon(c, p, d, 400, 85);
            drawLabeledText(c, p, day, 400, 330, 90, true, Paint.Align.CENTER);
            drawCenteredText(c, p, title, 340, 85, 60);
        } else {
            CountDownRenderer.drawDividedIcon(c, p, d, 189, 75);
            drawLabeledText(c, p, day, 400, 140, 60, true, Paint.Align.CENTER);
            drawCenteredText(c, p, title, 149, 60, 40);
        }
    }

    /**
     * Always centres horizontally on x = 400, the middle of the canvas. save and restore undo the
     * translation so later draws use the untranslated canvas.
     */
    private static void drawCenteredText(Canvas c, Paint p, String s, int y, int size,
                                         int padY) {
        p.setTextSize(size);
        p.setTextAlign(Paint.Align.CENTER);
        Rect r = new Rect();
        p.getTextBounds(s, 0, s.length(), r);
        int h = r.height();
        c.save();
        c.translate(0f, (padY * 2) + h);
        c.drawText(s, 400, y, p);
        c.restore();
    }

    /**
     * Draws s with the given alignment, then a smaller "Days" label to its right. The main text's
     * bounds place the label, and mainAbove chooses between a raised label and one on the text's
     * bottom.
     */
    public static void drawLabeledText(Canvas c, Paint p, String s, int x, int y, int size,
                                       boolean mainAbove, Paint.Align align) {
        p.setTextSize(size);
        p.setTextAlign(align);
        Rect r = new Rect();
        p.getTextBounds(s, 0, s.length(), r);
        c.drawText(s, x, y, p);
        p.setTextAlign(Paint.Align.LEFT);
        int sx, sy;
        // Centred text ends half its width right of x, so the label starts 20 px beyond that at
        // half size. Otherwise the text is treated as left-aligned, and the label starts 40 px
        // after its right edge at two fifths of the size (90 gives 36).
        if (align == Paint.Align.CENTER) {
            p.setTextSize(size / 2);
            sx = x + (r.width() / 2) + 20;
            sy = y;
        } else {
            p.setTextSize((size * 2 / 5));
            sx = x + r.width() + 40;
            // This alpha stays on the paint after return, so text that callers draw next with the
            // same paint is faded unless they reset it.
            p.setAlpha(130);
            sy = y;
        }
        // r.top is negative, so mainAbove raises the label towards the top of the digits;
        // otherwise it sits on the text's lowest ink line.
        c.drawText("Days", sx, mainAbove ? sy + (r.top + 10) : sy + r.bottom, p);
    }

    /**
     * Takes the centre y before the centre x; the bounds set here stay on the drawable for any
     * later draw.
     */
    private static void drawDrawableCentered(Canvas c, Drawable d, int cy, int cx, int size) {
        int r = size / 2;
        d.setBounds(new Rect(cx - r, cy - r, cx + r, cy + r));
        d.draw(c);
    }

    /**
     * Draws the day count at 250 px centred on the canvas as white digits with a glow in the
     * widget colour.
     */
    private static void drawShadowedTitle(WidgetSettings s, String day, Canvas c, Paint p) {
        int[] colors = {s.getColor(), s.getColor()};
        Rect r = new Rect();
        p.setTextSize(250f);
        p.getTextBounds(day, 0, day.length(), r);
        p.setShadowLayer(15.0f, 0, 0, colors[0]);
        // Both gradient stops are the widget colour, so the shader fills solid; the shadow layer
        // adds a 15 px glow around the glyphs.
        p.setShader(new LinearGradient(0, 0, 800, 800, colors, null, Shader.TileMode.CLAMP));
        p.setTextAlign(Paint.Align.CENTER);
        // Adding half the text's ink height to the vertical centre places the digits roughly in
        // the middle of the widget.
        c.drawText(day, c.getWidth() / 2, (c.getHeight() / 2) + r.height() / 2, p);
        p.setColor(Color.WHITE);
        p.setShader(null);
        p.clearShadowLayer();
        // The second pass, without shader or shadow, paints the digits white over the coloured
        // pass, leaving only the glow visible around them.
        c.drawText(day, c.getWidth() / 2, (c.getHeight() / 2) + r.height() / 2, p);
    }

    /**
     * Draws a large glowing day count along the bottom and a smaller glowing title at the top
     * left, each as a coloured glow pass followed by a white pass.
     */
    private static void drawGradientTitle(WidgetSettings s, String day, String title,
                                          Canvas c, Paint p, int variant) {
        int[] colors = {s.getColor(), s.getColor()};
        int radius = 7;
        int bottom = 75;
        p.setTextSize(240f);
        p.setShadowLayer(15.0f, 0, 0, colors[0]);
        p.setShader(new LinearGradient(0, 0, 800, 800, colors, null, Shader.TileMode.CLAMP));
        p.setTextAlign(Paint.Align.CENTER);
        // The baseline sits 30 px above the bottom edge on both variants.
        c.drawText(day, c.getWidth() / 2, c.getHeight() - 30, p);
        p.setColor(Color.WHITE);
        p.setShader(null);
        p.clearShadowLayer();
        c.drawText(day, c.getWidth() / 2, c.getHeight() - 30, p);
        p.setTextSize(40f);
        // The wide strip uses a smaller title, a tighter glow and a higher baseline.
        if (variant == 2) {
            p.setTextSize(30);
            radius = 5;
            bottom = 60;
        }
        p.setShadowLayer(radius, 0, 0, colors[0]);
        p.setShader(new LinearGradient(0, 0, 800, 800, colors, null, Shader.TileMode.CLAMP));
        p.setTextAlign(Paint.Align.LEFT);
        c.drawText(title, 40, bottom, p);
        p.setColor(Color.WHITE);
        p.setShader(null);
        p.clearShadowLayer();
        c.drawText(title, 40, bottom, p);
    }

    /**
     * Builds a glow from the heart shape and draws the day count and "Days" over it, then the
     * heart drawable itself centred on the canvas. The heart is 320 px in the wide strip and 640
     * px otherwise.
     */
    private static void drawHeartBackground(Context ctx, WidgetSettings s, String day,
                                            Canvas c, Paint p, int variant) {
        int size = (variant == 2) ? 320 : 640;
        Bitmap hb = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas hc = new Canvas(hb);
        Drawable d = ctx.getDrawable(R.drawable.ic_heart);
        int cc = size / 2;
        // The heart is drawn to fill an offscreen bitmap of the same size so its alpha can be
        // blurred.
        drawDrawableCentered(hc, d, cc, cc, size);
        int[] colors = {s.getColor(), s.getColor()};
        p.setShadowLayer(15.0f, 0, 0, colors[0]);
        p.setShader(new LinearGradient(0, 0, size, size, colors, null, Shader.TileMode.CLAMP));
        // Outer glow of the heart shape
        BlurMaskFilter m = new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER);
        Paint b = new Paint();
        b.setMaskFilter(m);
        // An OUTER blur on extractAlpha gives an alpha-only bitmap of the halo around the shape.
        // It can be larger than hb, so it is centred by its own size.
        Bitmap gb = hb.extractAlpha(b, null);
        c.drawBitmap(gb, (c.getWidth() - gb.getWidth()) / 2, (c.getHeight() - gb.getHeight()) / 2, p);
        p.setAlpha(50);
        // Alpha-only bitmaps take their colour from the paint's shader; the second pass at alpha
        // 50 thickens the glow.
        c.drawBitmap(gb, (c.getWidth() - gb.getWidth()) / 2, (c.getHeight() - gb.getHeight()) / 2, p);
        p.setAlpha(255);
        p.setTextAlign(Paint.Align.CENTER);
        int dy = 366;
        int tSize = 160;
        int yOff = 120;
        if (variant == 2) {
            dy = 174;
            tSize = 90;
            yOff = 66;
        }
        p.setTextSize(tSize);
        c.drawText(day, c.getWidth() / 2, dy, p);
        // The label is five eighths of the number size: 160 gives 100 and 90 gives 56.
        p.setTextSize(tSize * 5 / 8);
        c.drawText("Days", c.getWidth() / 2, dy + yOff, p);
        p.setShader(null);
        p.clearShadowLayer();
        p.setColor(Color.WHITE);
        p.setTextSize(tSize);
        // The white pass, with shader and shadow cleared, covers the glowing pass so the glow
        // shows only around the text.
        c.drawText(day, c.getWidth() / 2, dy, p);
        p.setTextSize(tSize * 5 / 8);
        c.drawText("Days", c.getWidth() / 2, dy + yOff, p);
        // The heart drawable is drawn last, at full offscreen size and centred, on top of the glow
        // and text.
        drawDrawableCentered(c, d, c.getHeight() / 2, c.getWidth() / 2, size);
    }

    /**
     * Right-aligns the title and formatted start date in the top right and puts the day count with
     * its label in the bottom left.
     */
    private static void drawDateInfo(Context ctx, WidgetSettings s, String day, String title,
                                     Canvas c, Paint p, int variant) {
        String date = AssetHelper.formatDate(ctx, s.getStartTime());
        p.setTextAlign(Paint.Align.RIGHT);
        float tx;
        float ty;
        if (variant == 2) {
            p.setTextSize(33f);
            p.setAlpha(255);
            c.drawText(title, 760, 60, p);
            // drawLabeledText leaves LEFT alignment and alpha 130 on the paint; alignment is
            // restored next, but the date is drawn with that alpha.
            drawLabeledText(c, p, day, 30, 345, 90, false, Paint.Align.LEFT);
            p.setTextAlign(Paint.Align.RIGHT);
            p.setTextSize(29f);
            tx = 760f;
            ty = 105f;
        } else {
            p.setTextSize(67f);
            p.setAlpha(255);
            c.drawText(title, 750, 100, p);
            drawLabeledText(c, p, day, 50, 736, 160, false, Paint.Align.LEFT);
            p.setTextAlign(Paint.Align.RIGHT);
            p.setTextSize(59f);
            tx = 750f;
            ty = 183f;
        }
        c.drawText(date, tx, ty, p);
    }

    /**
     * Shows the elapsed time as separate years, months and days lines in decreasing sizes,
     * computed as in drawDateBreakdown.
     */
    private static void drawYearsMonthsDays(Canvas c, Paint p, long start, int variant) {
        Calendar cal = Calendar.getInstance();
        int nowY = cal.get(Calendar.YEAR);
        int nowM = cal.get(Calendar.MONTH);
        int nowD = cal.get(Calendar.DATE);
        cal.setTimeInMillis(start);
        cal.set(nowY, nowM, nowD);
        long td = cal.getTimeInMillis() - start;
        setElapsed(cal, td);
        int years = cal.get(Calendar.YEAR) - 1970;
        int months = cal.get(Calendar.MONTH);
        int days = cal.get(Calendar.DATE) - 1;
        if (years < 0) years = 0;
        if (variant == 2) {
            drawLeftText(c, p, years + " years", 35, 98, 80);
            drawLeftText(c, p, months + " months", 42, 176, 55);
            drawLeftText(c, p, days + " days", 47, 240, 35);
        } else {
            drawLeftText(c, p, years + " years", 40, 120, 105);
            drawLeftText(c, p, months + " months", 43, 232, 80);
            drawLeftText(c, p, days + " days", 48, 330, 60);
        }
    }

    /**
     * Draws left-aligned text at the given size; alignment and size stay on the paint.
     */
    private static void drawLeftText(Canvas c, Paint p, String s, int x, int y, int size) {
        p.setTextSize(size);
        p.setTextAlign(Paint.Align.LEFT);
        c.drawText(s, x, y, p);
    }

    /**
     * Puts a ringed avatar in the top-left corner, with the title, formatted start date and day
     * count stacked below it at the same left margin.
     */
    private static void drawSideLayout(Context ctx, WidgetSettings s, String day, String title,
                                       Canvas c, Paint p, int variant) {
        Bitmap img = loadCircularAvatar(ctx, s.getFirstAvatarPath());
        String date = AssetHelper.formatDate(ctx, s.getStartTime());
        p.setTextAlign(Paint.Align.LEFT);
        // The avatar is a third of the height across: 266 px square, or 125 px for variant 2. Its
        // centre sits at (avatarCenter, avatarCenter): 186 for the square widget, 93 for variant 2.
        // textX is the left margin of the text, 53 or 31.
        int area = c.getHeight() / 3;
        int textX;
        int avatarCenter;
        if (variant == 2) {
            avatarCenter = area / 2 + area / 4;
            textX = area / 4;
            p.setTextSize(33f);
            p.setAlpha(255);
            c.drawText(title, textX, 200, p);
            // This leaves alpha 130 on the paint, so the date drawn next is faded.
            drawLabeledText(c, p, day, textX, 345, 90, false, Paint.Align.LEFT);
            p.setTextSize(29f);
            c.drawText(date, textX, 236, p);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(5f);
        } else {
            avatarCenter = area / 2 + area / 5;
            textX = area / 5;
            p.setTextSize(67f);
            p.setAlpha(255);
            c.drawText(title, textX, 400, p);
            drawLabeledText(c, p, day, textX, 736, 160, false, Paint.Align.LEFT);
            p.setTextSize(59f);
            c.drawText(date, textX, 475, p);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(7f);
        }
        // Only the ring uses this alpha; the avatar bitmap is drawn without a paint and stays
        // opaque.
        p.setAlpha(200);
        drawCenteredBitmap(c, area, avatarCenter, avatarCenter, img);
        // The ring radius is half of area, matching the avatar's size, so the stroke lines its
        // edge.
        c.drawCircle(avatarCenter, avatarCenter, area / 2, p);
    }
}

/*
 * Renders a countdown widget into an 800 px wide bitmap, 377 px tall for widget size 2 and 800 px
 * otherwise. The public entry points create the canvas, paint a stored or default background, set
 * the widget color and primary font on one Paint, and pass control by layout number to one of
 * twelve private layout methods. They then cut rounded corners with an alpha mask. Each layout
 * measures time left against the system clock, either as whole days or through splitTimeLeft, and
 * places text, icons and photos at fixed pixel positions. The shared Paint keeps its typeface,
 * size, alignment, alpha, style and filters between helper calls, so call order shapes the output.
 */
package com.talvinor.topwidgets.W_count_down.widget;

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
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_daycounter.render.DayCounterRenderer;
import com.talvinor.topwidgets.helpers.AssetHelper;
import com.talvinor.topwidgets.helpers.DrawableLoader;
import com.talvinor.topwidgets.model.WidgetSettings;

import java.util.Calendar;

/**
 * Holds no instance state: every member is static, and each render call creates its own bitmap,
 * canvas and Paint.
 */
public class CountDownRenderer {

    /**
     * With WIDTH this gives the square 800x800 canvas used for every widget size except 2. The
     * layout methods hard-code coordinates against these pixel sizes, so changing a size needs
     * matching changes there.
     */
    private static final int LARGE_HEIGHT = 800;
    private static final int WIDTH = 800;
    /**
     * Height of the short canvas. Short layouts place bottom-anchored boxes at offsets from
     * canvas.getHeight(); for example, the title box top in the icon-and-units layout is 377 - 85
     * = 292.
     */
    private static final int SMALL_HEIGHT = 377;

    /**
     * Draws a widget with the specified layout type.
     *
     * @param context    Application context
     * @param widgetSize Widget size (2 draws the short 800x377 variant)
     * @param layoutType Layout type (0 to 11)
     * @param settings   Widget settings
     * @return the rendered bitmap
     */
    public static Bitmap drawWidget(Context context, int widgetSize, int layoutType, WidgetSettings settings) {
        int width = WIDTH;
        // Every variant is 800 px wide. Widget size 2 gets the short 800x377 canvas and every
        // other size gets 800x800, and the layouts place their elements at fixed pixels for these
        // two sizes.
        int height = widgetSize == 2 ? SMALL_HEIGHT : LARGE_HEIGHT;
        // ARGB_8888 keeps a full alpha channel, which lets the corner mask at the end make the
        // corners transparent.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One Paint serves the whole render. It goes to the background painter and to every layout
        // helper, and whatever color, alpha, style or filter they leave is still set when the mask
        // is drawn.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(result);

        Bitmap background = null;
        // A stored background is used only when its path contains the bg_color string followed by
        // this widget size. An image chosen for another widget size falls back to the default
        // background.
        if (settings.getBackgroundPath() != null
                && !settings.getBackgroundPath().isEmpty()
                && settings.getBackgroundPath().contains(context.getString(R.string.bg_color) + widgetSize)) {
            // decodeFile returns null when the file cannot be read or decoded, and that null
            // selects the default background below.
            background = BitmapFactory.decodeFile(settings.getBackgroundPath());
        }
        if (background != null) {
            // A null source rect stretches the whole image over the full canvas, so the stored
            // image's aspect ratio is not kept.
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        } else {
            // The fallback is drawn with the same Paint, which is why the widget color and
            // typeface are set only after this call.
            AssetHelper.drawDefaultBackground(canvas, width, height, settings, paint);
        }

        // setColor sets all four ARGB channels, so the alpha byte of the stored color applies to
        // text until a layout changes alpha.
        paint.setColor(settings.getColor());
        if (settings.getFontFile() != null && !settings.getFontFile().isEmpty()) {
            // Fonts load from the app assets under fonts/. Layouts that use a secondary font
            // switch the Paint partway through, so this primary font covers only what they draw
            // before the switch.
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getFontFile()));
        }

        // A layout number outside 0 to 11 draws nothing, which leaves only the background with
        // rounded corners.
        switch (layoutType) {
            case 0:
                drawYMDHMGrid(context, canvas, paint, widgetSize, settings);
                break;
            case 1:
                drawRightAlignedTitle(context, canvas, paint, widgetSize, settings);
                break;
            case 2:
                drawCircleProgress(context, canvas, paint, widgetSize, settings);
                break;
            case 3:
                drawDaysLabel(context, canvas, paint, widgetSize, settings);
                break;
            case 4:
                drawHourMinuteText(context, canvas, paint, widgetSize, settings);
                break;
            case 5:
                drawRotatedPhoto(context, canvas, paint, widgetSize, settings);
                break;
            case 6:
                drawProgressRing(context, canvas, paint, widgetSize, settings);
                break;
            case 7:
                drawDurationBreakdown(context, canvas, paint, widgetSize, settings);
                break;
            case 8:
                drawUnitRow(context, canvas, paint, widgetSize, settings);
                break;
            case 9:
                drawBigDaysNumber(context, canvas, paint, widgetSize, settings);
                break;
            case 10:
                drawDaysLayout(context, canvas, paint, widgetSize, settings);
                break;
            case 11:
                drawIconAndUnits(context, canvas, paint, widgetSize, settings);
                break;
            default:
                break;
        }

        // Rounded mask
        Bitmap mask = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas maskCanvas = new Canvas(mask);
        // Layouts can leave the Paint translucent (drawDaysLayout can return at alpha 100).
        // Resetting to full alpha keeps the mask from fading the whole widget.
        paint.setAlpha(255);
        // Widget size 3 uses a fixed 60 px corner radius. Other sizes scale 60 px per 512 px of
        // height with integer math, so 800 gives 93 and 377 gives 44.
        float radius = (widgetSize == 3) ? 60 : (result.getHeight() * 60 / 512);
        maskCanvas.drawRoundRect(0, 0, result.getWidth(), result.getHeight(), radius, radius, paint);
        // DST_IN scales each destination pixel by the mask's alpha, so everything outside the
        // rounded rectangle becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        return result;
    }

    /**
     * Draws a widget limited to layouts 0 to 3, where layout 3 is the icon and units layout.
     *
     * @param context    Application context
     * @param widgetSize Widget size (2 draws the short 800x377 variant)
     * @param layoutType Layout type (0 to 3)
     * @param settings   Widget settings
     * @param styleId    Widget style id (unused)
     * @return the rendered bitmap
     */
    public static Bitmap drawWidgetWithStyle(Context context, int widgetSize, int layoutType, WidgetSettings settings, int styleId) {
        int width = WIDTH;
        int height = widgetSize == 2 ? SMALL_HEIGHT : LARGE_HEIGHT;
        // Canvas setup, background and primary-font selection are identical to drawWidget; only
        // the layout table below differs.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(result);

        Bitmap background = null;
        if (settings.getBackgroundPath() != null
                && !settings.getBackgroundPath().isEmpty()
                && settings.getBackgroundPath().contains(context.getString(R.string.bg_color) + widgetSize)) {
            background = BitmapFactory.decodeFile(settings.getBackgroundPath());
        }
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        } else {
            AssetHelper.drawDefaultBackground(canvas, width, height, settings, paint);
        }

        paint.setColor(settings.getColor());
        if (settings.getFontFile() != null && !settings.getFontFile().isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getFontFile()));
        }

        // Only four layouts can be reached here. Number 3 maps to the icon-and-units layout, which
        // drawWidget reaches as 11, so the same number draws different layouts in the two entry
        // points.
        switch (layoutType) {
            case 0:
                drawYMDHMGrid(context, canvas, paint, widgetSize, settings);
                break;
            case 1:
                drawRightAlignedTitle(context, canvas, paint, widgetSize, settings);
                break;
            case 2:
                drawCircleProgress(context, canvas, paint, widgetSize, settings);
                break;
            case 3:
                drawIconAndUnits(context, canvas, paint, widgetSize, settings);
                break;
            default:
                break;
        }

        // Rounded mask
        Bitmap mask = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas maskCanvas = new Canvas(mask);
        // Full alpha is restored before masking for the same reason as in drawWidget.
        paint.setAlpha(255);
        float radius = (widgetSize == 3) ? 60 : (result.getHeight() * 60 / 512);
        maskCanvas.drawRoundRect(0, 0, result.getWidth(), result.getHeight(), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        return result;
    }

    public static Bitmap drawWidgetByType(Context context, int widgetSize, WidgetSettings settings) {
        // The stored style number is used directly as the drawWidget layout number. Styles 0 to 11
        // select the twelve layouts, and any other style leaves just the rounded background.
        int layoutType = settings.getStyle();
        return drawWidget(context, widgetSize, layoutType, settings);
    }

    // Layout 11: icon with a column of year/month/day/hour/minute units
    private static void drawIconAndUnits(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        // Tries the icon at the stored path, tinted with the widget color. It falls back to the
        // default drawable when there is no path or that load returns null.
        Drawable drawable = null;
        if (settings.getIconPath() != null) {
            drawable = DrawableLoader.loadDrawable(context, settings.getIconPath(), settings.getColor());
        }
        if (drawable == null) {
            drawable = DrawableLoader.loadDrawable(context, settings.getColor());
        }
        String title = settings.getTitle();
        // Only null is replaced with the app name; an empty title is passed on unchanged.
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        // Five values in year, month, day, hour, minute order, matched by index to the unit
        // letters below.
        int[] yMdHm = splitTimeLeft(settings.getTargetTime());

        String[] timeUnits = new String[]{"Y", "M", "D", "h", "m"};

        if (widgetSize == 2) {
            // On the short canvas, five rows 50 px tall are centered at y 65, 120, 175, 230 and
            // 285, forming the left column.
            int startY = 65;
            for (int i = 0; i < yMdHm.length; i++) {
                // The number fills the square from x 35 to 85. Its unit letter sits from x 93 to
                // 135 in the lower half of the row, because 50 * 7 / 6 is 58 with integer
                // division.
                drawUnitBox(
                        context,
                        canvas,
                        paint,
                        AssetHelper.formatNumber(yMdHm[i]),
                        timeUnits[i],
                        settings.getFontFile(),
                        settings.getSecondaryFontFile(),
                        35,
                        startY,
                        50,
                        25
                );
                startY += 55;
            }
            // The title is drawn after the loop, so it uses whichever typeface the last unit box
            // set: the secondary font when one is chosen, otherwise the primary font.
            drawFittedAlignedText(
                    canvas,
                    paint,
                    title,
                    Paint.Align.RIGHT,
                    new Rect(100, canvas.getHeight() - 85, 765, canvas.getHeight() - 35)
            );
            // The icon is bounded in the top-right corner and drawn after both branches, so it
            // paints over anything beneath it.
            drawable.setBounds(new Rect(740, 20, 775, 55));
        } else {
            // On the tall canvas, rows 100 px tall are centered at y 100, 220, 340, 460 and 580,
            // leaving the bottom band for the title box that starts at 800 - 115 = 685.
            int startY = 100;
            for (int i = 0; i < yMdHm.length; i++) {
                // Here the unit rect runs from x 50 + 116 = 166 to 250 and covers y to y + 50.
                drawUnitBox(
                        context,
                        canvas,
                        paint,
                        AssetHelper.formatNumber(yMdHm[i]),
                        timeUnits[i],
                        settings.getFontFile(),
                        settings.getSecondaryFontFile(),
                        50,
                        startY,
                        100,
                        35
                );
                startY += 120;
            }
            drawFittedAlignedText(
                    canvas,
                    paint,
                    title,
                    Paint.Align.RIGHT,
                    new Rect(100, canvas.getHeight() - 115, 750, canvas.getHeight() - 50)
            );
            drawable.setBounds(new Rect(670, 45, 735, 110));
        }

        drawable.draw(canvas);
    }
    // Helper method: Draws text with automatic font size adjustment
    private static void drawFittedText(Context context, Canvas canvas, Paint paint, String text, String fontPath, int fontSize, Rect bounds) {
        // A null or empty path keeps whatever typeface the Paint already has.
        if (fontPath != null && !fontPath.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontPath));
        }
        // The text is measured at the caller's starting size: 60 or 100 for titles, and the unit
        // font size for unit letters.
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);

        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The baseline centers the ink height in the box using integer math on the Rect sizes. It
        // is taken from the starting size, before any shrink below.
        float textY = bounds.top + (bounds.height() + textBounds.height()) / 2;

        // Adjust font size if text is too long
        if (text.length() > 10) {
            // Text of 10 characters or fewer keeps the starting size. Longer text gets the largest
            // size that fits 90% of both box dimensions, which can also enlarge it. For the
            // 440x155 title box at size 60, a 400x45 measurement gives min(396 / 400 * 60, 139.5 /
            // 45 * 60) = min(59.4, 186) = 59.4.
            float scale = Math.min((bounds.width() * 0.9f) / textBounds.width() * fontSize, (bounds.height() * 0.9f) / textBounds.height() * fontSize);
            paint.setTextSize(scale);
        }
        // With CENTER alignment set above, exactCenterX is the horizontal middle of the drawn
        // text.
        canvas.drawText(text, bounds.exactCenterX(), textY, paint);
    }

    // Helper method: Draws number and unit (e.g., 12 + "h")
    private static void drawValueWithUnit(Context context, Canvas canvas, Paint paint, String value, String unit, String numberFont, String unitFont, int centerX, int centerY) {
        // A null or empty font leaves the Paint's last typeface, which after an earlier call is
        // that call's unit font.
        if (numberFont != null && !numberFont.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + numberFont));
        }
        // The number is always 100 px, centered on centerX with its baseline at centerY; its
        // measured bounds place the unit.
        paint.setTextSize(100);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(value, 0, value.length(), bounds);
        canvas.drawText(value, centerX, centerY, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        // The unit starts 10 px past the number's right ink edge, found as half the measured width
        // from the center.
        int unitX = centerX + bounds.width() / 2 + 10;
        // bounds.top is negative (ink above the baseline), so the unit's baseline rises toward the
        // top of the digits. With bounds.top -72 and centerY 130, it is 130 - 72 + 10 = 68.
        int unitY = centerY + bounds.top + 10;
        paint.setTextSize(40);
        if (unitFont != null && !unitFont.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + unitFont));
        }
        // On return the Paint is at size 40, left aligned and in the unit font, and the next
        // caller inherits this state.
        canvas.drawText(unit, unitX, unitY, paint);
    }

    // Helper method: Draws a box with a number and a unit label
    private static void drawUnitBox(Context context, Canvas canvas, Paint paint, String value, String unit, String numberFont, String unitFont, int x, int y, int boxSize, int unitFontSize) {
        if (numberFont != null && !numberFont.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + numberFont));
        }
        // The number box is a square boxSize wide, with its left edge at x and its vertical center
        // at y.
        Rect numberRect = new Rect(x, y - boxSize / 2, x + boxSize, y + boxSize / 2);
        // drawFittedAlignedText sizes the number to 95% of that square.
        drawFittedAlignedText(canvas, paint, value, Paint.Align.CENTER, numberRect);

        if (unitFont != null && !unitFont.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + unitFont));
        }
        // The unit rect starts one sixth of boxSize past the number box and spans the lower half
        // of the row. For x 50, y 100 and boxSize 100 it is (166, 100, 250, 150).
        Rect rect = new Rect(x + boxSize * 7 / 6, y, x + boxSize * 2, y + boxSize / 2);
        // Unit letters are single characters, so drawFittedText keeps unitFontSize and only
        // centers them in the rect.
        drawFittedText(context, canvas, paint, unit, unitFont, unitFontSize, rect);
    }

    // Helper method: Draws a value followed by a smaller, translucent suffix
    private static void drawValueWithSuffix(Context context, Canvas canvas, String value, String suffix, String fontPath, int textSize, int x, int y, Paint paint) {
        // Alignment comes from the caller. Both callers set LEFT, so x is where the value starts.
        if (fontPath != null && !fontPath.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontPath));
        }
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        // The value is measured first so the suffix can start at x plus the value's ink width;
        // callers begin each suffix with a space.
        paint.getTextBounds(value, 0, value.length(), bounds);
        canvas.drawText(value, x, y, paint);
        // The suffix uses three quarters of the size at alpha 170, so textSize 80 gives a 60 px
        // suffix. The Paint keeps that smaller size after return.
        paint.setTextSize(textSize * 3f / 4f);
        paint.setAlpha(170);
        canvas.drawText(suffix, x + bounds.width(), y, paint);
        // Only alpha is restored. The color's RGB stays as it was, and any alpha the color had
        // before is replaced by 255.
        paint.setAlpha(255);
    }

    // Helper method: Draws a glossy badge and its label
    private static void drawGlossyBadge(Context context, Canvas canvas, String number, String label, String numberFont, String labelFont, int centerX, int centerY, int badgeSize, int labelY, Paint paint) {
        // Saved so the label can use the caller's color after the badge forces white and then
        // black.
        int originalColor = paint.getColor();
        // The badge is a square badgeSize wide around (centerX, centerY) with 20 px corners;
        // callers pass 80 or 120.
        RectF rect = new RectF(centerX - badgeSize / 2, centerY - badgeSize / 2, centerX + badgeSize / 2, centerY + badgeSize / 2);

        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, 20, 20, paint);

        // A vertical gradient runs from the badge center to its top edge and mirrors beyond it; it
        // covers only the top half. While a shader is set, it replaces the Paint color.
        paint.setShader(new LinearGradient(centerX, centerY, centerX, centerY - badgeSize / 2, new int[]{Color.parseColor("#44aaaaaa"), Color.parseColor("#00ffffff")}, null, Shader.TileMode.MIRROR));
        RectF topRect = new RectF(centerX - badgeSize / 2, centerY - badgeSize / 2, centerX + badgeSize / 2, centerY);
        canvas.drawRect(topRect, paint);
        // The shader must be cleared before the text, or it would replace the black fill.
        paint.setShader(null);

        paint.setColor(Color.BLACK);
        // The number uses labelFont and the label below uses numberFont. Callers pass the primary
        // font as numberFont and the secondary font as labelFont.
        if (labelFont != null && !labelFont.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + labelFont));
        }
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setTextSize(100);
        Rect textBounds = new Rect();
        paint.getTextBounds(number, 0, number.length(), textBounds);

        Rect badgeRect = new Rect(centerX - badgeSize / 2, centerY - badgeSize / 2, centerX + badgeSize / 2, centerY + badgeSize / 2);
        // The number is measured at 100 px and then scaled so its ink height is 60% of the badge.
        // An 80 px badge and a 70 px tall measurement give 48 / 70 * 100, about 68.6 px.
        float scale = badgeRect.height() * 0.6f / textBounds.height();
        paint.setTextSize(scale * 100);
        paint.getTextBounds(number, 0, number.length(), textBounds);
        // The baseline puts the rescaled ink height in the badge's vertical middle; CENTER
        // alignment from above centers it horizontally.
        float textY = badgeRect.top + badgeRect.height() / 2 + textBounds.height() / 2;
        canvas.drawText(number, badgeRect.exactCenterX(), textY, paint);

        paint.setColor(originalColor);

        // labelY is both the label's text size and the unit of its offset, since the baseline sits
        // labelY * 4 / 3 below the badge. For centerY 70, badgeSize 80 and labelY 26 that is 70 +
        // 40 + 34 = 144.
        paint.setTextSize(labelY);
        if (numberFont != null && !numberFont.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + numberFont));
        }
        canvas.drawText(label, centerX, centerY + badgeSize / 2 + labelY * 4 / 3, paint);
    }

    public static void drawDividedIcon(Canvas canvas, Paint paint, Drawable icon, int centerY, int iconSize) {
        // Centers the icon on x 400, the middle of the 800 px canvas, with lines that stop 20 px
        // short of it on each side. For iconSize 80 the icon spans 360 to 440 and the lines run 40
        // to 340 and 460 to 760.
        Rect iconRect = new Rect(400 - iconSize / 2, centerY - iconSize / 2, 400 + iconSize / 2, centerY + iconSize / 2);
        icon.setBounds(iconRect);
        icon.draw(canvas);

        // The lines take the Paint's current color, and the 4 px stroke width stays set
        // afterwards. drawLine strokes whatever the Paint style.
        paint.setStrokeWidth(4f);
        canvas.drawLine(40, centerY, 380 - iconSize / 2, centerY, paint);
        canvas.drawLine(420 + iconSize / 2, centerY, 760, centerY, paint);
    }

    // Helper method: Draws text fitted to a rectangle, with alignment
    private static void drawFittedAlignedText(Canvas canvas, Paint paint, String text, Paint.Align align, Rect rect) {
        // Measuring at a reference size of 100 finds the fitted size in one step, because glyph
        // bounds grow in proportion to text size.
        paint.setTextSize(100);
        paint.setTextAlign(align);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Picks the largest size that fits 95% of the rect in both width and height. For a 665x50
        // rect and text measured 500x70 at 100, min(631.75 / 500, 47.5 / 70) * 100 = min(126.4,
        // 67.9) = 67.9, so height limits it. The text should be non-empty, since its measured
        // width and height are divisors.
        float scale = Math.min((rect.width() * 0.95f) / bounds.width() * 100, (rect.height() * 0.95f) / bounds.height() * 100);
        paint.setTextSize(scale);
        // Re-measured at the final size so the baseline uses the real ink height.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline sits half the ink height below the rect's middle, with integer halving. A
        // top of 292, height 50 and 47 px of ink give 292 + 25 + 23 = 340.
        float textY = rect.top + rect.height() / 2 + bounds.height() / 2;
        float textX;
        // The anchor matches the alignment set above: the left edge for LEFT, the right edge for
        // RIGHT, and the center for any other value.
        switch (align) {
            case LEFT:
                textX = rect.left;
                break;
            case RIGHT:
                textX = rect.right;
                break;
            default:
                textX = rect.exactCenterX();
        }
        canvas.drawText(text, textX, textY, paint);
    }

    // Calculates years, months, days, hours, and minutes left from target time
    public static int[] splitTimeLeft(long endTime) {
        long now = System.currentTimeMillis();
        // Whole minutes to the target, truncated, so a partial minute is dropped.
        long diffInMinutes = (endTime - now) / (60 * 1000);
        int[] result = new int[5];
        // A target at or before now gives all zeros.
        if (diffInMinutes <= 0) {
            return new int[]{0, 0, 0, 0, 0};
        }
        // Works on a 360-day year of 30-day months, and both are whole days. So the hour equals
        // (minutes % 1440) / 60 and the minute equals minutes % 60, the same as from the full
        // count.
        int remainingMinutes = (int) (diffInMinutes % (12 * 30 * 24 * 60));
        int hoursLeft = remainingMinutes % (30 * 24 * 60) % (24 * 60) / 60;
        result[3] = hoursLeft;
        int minutesLeft = remainingMinutes % 60;
        result[4] = minutesLeft;
        // Whole days left drive the calendar walk below.
        int daysLeft = (int) (diffInMinutes / (24 * 60));
        Calendar calendar = Calendar.getInstance();
        // Moves today's date to January 1 of the current year, keeping the time of day, so months
        // and days are counted from a fixed start and do not depend on today's month.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        int originalYear = calendar.get(Calendar.YEAR);
        int originalMonth = calendar.get(Calendar.MONTH);
        int originalDay = calendar.get(Calendar.DAY_OF_MONTH);
        // After the days are added, the month index gives 0 to 11 months and the day of month
        // minus 1 gives the days, so both follow real month lengths counted from January 1.
        calendar.add(Calendar.DAY_OF_YEAR, daysLeft);
        int years = calendar.get(Calendar.YEAR) - originalYear;
        if (years > 99) {
            years = 99;
        }
        result[0] = years;
        int months = calendar.get(Calendar.MONTH) - originalMonth;
        result[1] = months;
        int days = calendar.get(Calendar.DAY_OF_MONTH) - originalDay;
        result[2] = days;
        // The final year count is whole 365-day blocks of daysLeft. For 400 days, 5 hours and 30
        // minutes left, a non-leap year reaches February 5 of the next year, giving {1, 1, 4, 5,
        // 30}; a leap year reaches February 4, giving 3 days.
        if (daysLeft < 365) {
            result[0] = 0;
        } else {
            result[0] = daysLeft / 365;
        }
        return result;
    }

    // Layout 10: title, date, day count and progress bar
    private static void drawDaysLayout(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        long now = System.currentTimeMillis();
        // Integer division truncates and then 1 is added, so 36 hours left shows 2 days. The
        // divisor 86,400,000 fits in an int.
        long daysLeft = (settings.getTargetTime() - now) / (1000 * 60 * 60 * 24) + 1;
        int dayCount = daysLeft <= 0 ? 0 : (int) daysLeft;
        // Clamped to 0..99, which keeps the number and the progress bar (full at 100 days) in
        // range.
        if (dayCount > 99) dayCount = 99;
        String title = settings.getTitle();
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        String date = AssetHelper.formatDate(context, settings.getTargetTime());

        if (widgetSize == 2) {
            // Short canvas: the title is fitted to a full-width top band, and the date sits below
            // it at a fixed 24 px.
            drawFittedAlignedText(canvas, paint, title, Paint.Align.LEFT, new Rect(35, 25, 765, 80));
            // Alpha 200 dims both the date and the Days label drawn next; full alpha returns only
            // for the count.
            paint.setAlpha(200);
            paint.setTextSize(24);
            canvas.drawText(date, 35, 120, paint);

            // The Days label is fitted in the primary font; the secondary font is switched in only
            // for the number.
            drawFittedAlignedText(canvas, paint, "Days", Paint.Align.LEFT, new Rect(170, canvas.getHeight() - 85, 240, canvas.getHeight() - 35));

            paint.setAlpha(255);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            // The count box runs from x 35 to 135, left of the Days label at 170.
            drawFittedAlignedText(canvas, paint, AssetHelper.formatNumber(dayCount), Paint.Align.LEFT, new Rect(35, canvas.getHeight() - 135, 135, canvas.getHeight() - 35));

            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // The track is a 440 px rounded bar from x 300 to 740 at alpha 100, and the filled
            // part is drawn over it at full alpha.
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(100);
            RectF progressRect = new RectF(300, canvas.getHeight() - 55, 740, canvas.getHeight() - 35);
            canvas.drawRoundRect(progressRect, 20, 20, paint);
            // With zero days only the empty track is drawn, and the method returns with the Paint
            // at alpha 100, which drawWidget resets before masking.
            if (dayCount <= 0) {
                return;
            }
            // The bar fills 440 px per 100 days with integer math, with a 20 px minimum so the
            // rounded ends show. 37 days gives 16280 / 100 = 162 px, 1 day gives 4 px raised to
            // 20, and 99 days gives 435 px.
            int progressEnd = dayCount * 440 / 100;
            if (progressEnd < 20) {
                progressEnd = 20;
            }
            paint.setAlpha(255);
            RectF filledRect = new RectF(300, canvas.getHeight() - 55, 300 + progressEnd, canvas.getHeight() - 35);
            canvas.drawRoundRect(filledRect, 20, 20, paint);
        } else {
            // The tall canvas uses the same order with larger boxes, a 40 px date at y 210, and a
            // 30 px thick bar whose track top is 800 - 210 = 590.
            drawFittedAlignedText(canvas, paint, title, Paint.Align.LEFT, new Rect(50, 30, 750, 140));
            paint.setAlpha(200);
            paint.setTextSize(40);
            canvas.drawText(date, 50, 210, paint);

            drawFittedAlignedText(canvas, paint, "Days", Paint.Align.LEFT, new Rect(320, canvas.getHeight() - 150, 480, canvas.getHeight() - 50));

            paint.setAlpha(255);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            drawFittedAlignedText(canvas, paint, AssetHelper.formatNumber(dayCount), Paint.Align.LEFT, new Rect(50, canvas.getHeight() - 250, 250, canvas.getHeight() - 50));

            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(100);
            RectF progressRect = new RectF(300, canvas.getHeight() - 210, 740, canvas.getHeight() - 180);
            canvas.drawRoundRect(progressRect, 30, 30, paint);
            if (dayCount <= 0) {
                return;
            }
            // Same fill rule as the short layout, on the same 440 px track.
            int progressEnd = dayCount * 440 / 100;
            if (progressEnd < 20) {
                progressEnd = 20;
            }
            paint.setAlpha(255);
            RectF filledRect = new RectF(300, canvas.getHeight() - 210, 300 + progressEnd, canvas.getHeight() - 180);
            canvas.drawRoundRect(filledRect, 30, 30, paint);
        }
    }

    // Layout 9: big day number, title, and date
    private static void drawBigDaysNumber(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        long now = System.currentTimeMillis();
        // Uses the same day rule as drawDaysLayout but with no upper clamp, so a count above 99
        // shows in full and shrinks to fit its box.
        long daysLeft = (settings.getTargetTime() - now) / (1000 * 60 * 60 * 24) + 1;
        String days = daysLeft <= 0 ? "0" : String.valueOf((int) daysLeft);
        String title = settings.getTitle();
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        String date = AssetHelper.formatDate(context, settings.getTargetTime());
        // Everything is left aligned from a fixed margin: 35 px on the short canvas, 50 px on the
        // tall one.
        paint.setTextAlign(Paint.Align.LEFT);

        Drawable icon = null;
        if (settings.getIconPath() != null) {
            icon = DrawableLoader.loadDrawable(context, settings.getIconPath(), settings.getColor());
        }
        if (icon == null) {
            icon = DrawableLoader.loadDrawable(context, settings.getColor());
        }
        int textX;
        Rect rect;
        Rect iconArea;
        if (widgetSize == 2) {
            iconArea = new Rect(720, canvas.getHeight() - 80, 770, canvas.getHeight() - 30);
            paint.setTextSize(30);
            Rect bounds = new Rect();
            paint.getTextBounds(title, 0, title.length(), bounds);
            // The title baseline is its ink height plus 30, which puts the top of the lettering
            // about 30 px from the canvas top at any size.
            float y = bounds.height() + 30;
            canvas.drawText(title, 35, y, paint);
            paint.setTextSize(25);
            Rect dateBounds = new Rect();
            paint.getTextBounds(date, 0, date.length(), dateBounds);
            paint.setAlpha(190);
            canvas.drawText(date, 35, canvas.getHeight() - 30, paint);
            paint.setAlpha(255);
            // Days sits above the date by the date's ink height plus a 12 px gap, so both stay
            // anchored to the bottom edge.
            canvas.drawText("Days", 35, canvas.getHeight() - 30 - dateBounds.height() - 12, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            // A SOLID blur adds a soft halo around the glyphs while keeping them opaque; it is set
            // only for the day number.
            paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID));
            paint.setTextSize(100);
            textX = 35;
            // The fit rect's left edge equals textX because the number is drawn left aligned.
            rect = new Rect(35, 100, 700, 260);
        } else {
            iconArea = new Rect(680, canvas.getHeight() - 120, 750, canvas.getHeight() - 50);
            paint.setTextSize(53);
            Rect bounds = new Rect();
            paint.getTextBounds(title, 0, title.length(), bounds);
            float y = bounds.height() + 50;
            canvas.drawText(title, 50, y, paint);
            paint.setTextSize(43);
            Rect dateBounds = new Rect();
            paint.getTextBounds(date, 0, date.length(), dateBounds);
            paint.setAlpha(190);
            canvas.drawText(date, 50, canvas.getHeight() - 40, paint);
            paint.setAlpha(255);
            canvas.drawText("Days", 50, canvas.getHeight() - 40 - dateBounds.height() - 20, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));
            paint.setTextSize(100);
            textX = 50;
            rect = new Rect(50, 200, 700, 550);
        }

        Rect bounds = new Rect();
        paint.getTextBounds(days, 0, days.length(), bounds);
        // Same fit as drawFittedAlignedText: measure at 100, take the size that fills 95% of the
        // rect both ways, and center the ink height vertically.
        float scale = Math.min((rect.width() * 0.95f) / bounds.width() * 100, (rect.height() * 0.95f) / bounds.height() * 100);
        paint.setTextSize(scale);
        paint.getTextBounds(days, 0, days.length(), bounds);
        float textY = rect.top + rect.height() / 2 + bounds.height() / 2;
        canvas.drawText(days, textX, textY, paint);
        // The mask filter is cleared before the icon, and before drawWidget draws the corner mask
        // with this Paint.
        paint.setMaskFilter(null);
        icon.setBounds(iconArea);
        icon.draw(canvas);
    }

    // Layout 8: row of badges for years, months, days, hours, and minutes
    private static void drawUnitRow(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        String title = settings.getTitle();
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        int[] yMdHm = splitTimeLeft(settings.getTargetTime());
        if (widgetSize == 2) {
            // The badges form one row, from left to right years, months, days, hours and minutes,
            // with days at x 400. On the short canvas they are 80 px, 120 px apart at y 70, with
            // 26 px labels.
            drawGlossyBadge(context, canvas, AssetHelper.formatNumber(yMdHm[2]), "days", settings.getFontFile(), settings.getSecondaryFontFile(), 400, 70, 80, 26, paint);
            drawGlossyBadge(context, canvas, AssetHelper.formatNumber(yMdHm[1]), "months", settings.getFontFile(), settings.getSecondaryFontFile(), 280, 70, 80, 26, paint);
            drawGlossyBadge(context, canvas, AssetHelper.formatNumber(yMdHm[0]), "years", settings.getFontFile(), settings.getSecondaryFontFile(), 160, 70, 80, 26, paint);
            drawGlossyBadge(context, canvas, AssetHelper.formatNumber(yMdHm[3]), "hours", settings.getFontFile(), settings.getSecondaryFontFile(), 520, 70, 80, 26, paint);
            drawGlossyBadge(context, canvas, AssetHelper.formatNumber(yMdHm[4]), "minutes", settings.getFontFile(), settings.getSecondaryFontFile(), 640, 70, 80, 26, paint);
            // The title is centered at x 400 because the badges leave the Paint CENTER aligned. It
            // uses the font the last badge set for its label.
            paint.setTextSize(33);
            canvas.drawText(title, 400, canvas.getHeight() - 30, paint);
        } else {
            // On the tall canvas, badges are 120 px, spaced 150 px apart at y 100, with 36 px
            // labels.
            drawGlossyBadge(context, canvas, AssetHelper.formatNumber(yMdHm[2]), "days", settings.getFontFile(), settings.getSecondaryFontFile(), 400, 100, 120, 36, paint);
            drawGlossyBadge(context, canvas, AssetHelper.formatNumber(yMdHm[1]), "months", settings.getFontFile(), settings.getSecondaryFontFile(), 250, 100, 120, 36, paint);
            drawGlossyBadge(context, canvas, AssetHelper.formatNumber(yMdHm[0]), "years", settings.getFontFile(), settings.getSecondaryFontFile(), 100, 100, 120, 36, paint);
            drawGlossyBadge(context, canvas, AssetHelper.formatNumber(yMdHm[3]), "hours", settings.getFontFile(), settings.getSecondaryFontFile(), 550, 100, 120, 36, paint);
            drawGlossyBadge(context, canvas, AssetHelper.formatNumber(yMdHm[4]), "minutes", settings.getFontFile(), settings.getSecondaryFontFile(), 700, 100, 120, 36, paint);
            paint.setTextSize(63);
            canvas.drawText(title, 400, canvas.getHeight() - 40, paint);
        }
    }

    // Layout 7: breakdown of days, hours, and minutes with icon
    private static void drawDurationBreakdown(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        long now = System.currentTimeMillis();
        // Seconds left, truncated; a target at or before now shows 0 for every part.
        long secondsLeft = (settings.getTargetTime() - now) / 1000;
        String days;
        String hours;
        String minutes;
        if (secondsLeft <= 0) {
            days = "0";
            hours = "0";
            minutes = "0";
        } else {
            // Days are whole 86400-second blocks, and hours and minutes come from the remainder.
            // 200000 seconds gives 2 days with 27200 left, which is 7 hours and 33 minutes.
            days = String.valueOf(secondsLeft / 3600 / 24);
            long remainder = secondsLeft % 86400;
            hours = String.valueOf(remainder / 3600);
            minutes = String.valueOf((remainder % 3600) / 60);
        }
        String title = settings.getTitle();
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        Drawable icon = null;
        if (settings.getIconPath() != null) {
            icon = DrawableLoader.loadDrawable(context, settings.getIconPath(), settings.getColor());
        }
        if (icon == null) {
            icon = DrawableLoader.loadDrawable(context, settings.getColor());
        }
        // Left alignment applies to every value, suffix and the title.
        paint.setTextAlign(Paint.Align.LEFT);

        Rect iconArea;
        if (widgetSize == 2) {
            // Short canvas: days at size 100 on the first line; hours and minutes at size 50 share
            // the second line, with minutes starting at a fixed x 232.
            drawValueWithSuffix(context, canvas, days, " Days", settings.getSecondaryFontFile(), 100, 40, 112, paint);
            drawValueWithSuffix(context, canvas, hours, " Hours", settings.getSecondaryFontFile(), 50, 40, 184, paint);
            drawValueWithSuffix(context, canvas, minutes, " Minutes", settings.getSecondaryFontFile(), 50, 232, 184, paint);
            // The title switches back to the primary font but keeps the last suffix size: 50 * 3 /
            // 4 = 37.5 px here, and 80 * 3 / 4 = 60 px on the tall canvas.
            if (settings.getFontFile() != null && !settings.getFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getFontFile()));
            }
            canvas.drawText(title, 40, 336, paint);
            // The icon is drawn last, over the text. It has alpha 200 at the right of the short
            // canvas and alpha 110 on the tall one, where its 500 px box covers the middle.
            icon.setAlpha(200);
            iconArea = new Rect(480, 68, 720, 308);
        } else {
            drawValueWithSuffix(context, canvas, days, " Days", settings.getSecondaryFontFile(), 140, 50, 152, paint);
            drawValueWithSuffix(context, canvas, hours, " Hours", settings.getSecondaryFontFile(), 80, 50, 260, paint);
            drawValueWithSuffix(context, canvas, minutes, " Minutes", settings.getSecondaryFontFile(), 80, 50, 368, paint);
            if (settings.getFontFile() != null && !settings.getFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getFontFile()));
            }
            canvas.drawText(title, 50, 752, paint);
            icon.setAlpha(110);
            iconArea = new Rect(200, 200, 700, 700);
        }

        icon.setBounds(iconArea);
        icon.draw(canvas);
    }

    // Layout 6: circular progress ring showing days left
    private static void drawProgressRing(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        long now = System.currentTimeMillis();
        // Same day rule as drawDaysLayout, floored at 0 but not capped; the ring treats 100 or
        // more as full.
        long daysLeft = (settings.getTargetTime() - now) / (1000 * 60 * 60 * 24) + 1;
        int dayCount = daysLeft <= 0 ? 0 : (int) daysLeft;
        String title = settings.getTitle();
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        RectF ringBounds;
        float ringCenterY;
        float ringRadius;
        if (widgetSize == 2) {
            // The title and the Days label share the primary font at size 33, centered on x 400;
            // only the count switches to the secondary font.
            paint.setTextSize(33);
            canvas.drawText(title, 400, 56, paint);
            canvas.drawText("Days", 400, 280, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            // The count is fitted inside the ring: the rect from 300 to 500 by 158 to 230 lies
            // within the 120 px radius around (400, 216).
            drawFittedAlignedText(canvas, paint, "" + dayCount, Paint.Align.CENTER, new Rect(300, 158, 500, 230));
            // ringBounds is the square around the circle drawn below, 400 ± 120 by 216 ± 120, so
            // the arc lies on the background circle.
            ringBounds = new RectF(280, 96, 520, 336);
            ringCenterY = 216;
            ringRadius = 120;
        } else {
            paint.setTextSize(67);
            canvas.drawText(title, 400, 112, paint);
            canvas.drawText("Days", 400, 552, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            drawFittedAlignedText(canvas, paint, "" + dayCount, Paint.Align.CENTER, new Rect(220, 300, 580, 460));
            // Tall canvas: radius 240 around (400, 440), giving bounds 160 to 640 by 200 to 680.
            ringBounds = new RectF(160, 200, 640, 680);
            ringCenterY = 440;
            ringRadius = 240;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#40000000"));
        // The background ring is a full circle in a translucent parsed color, stroked 22 or 50 px
        // wide.
        paint.setStrokeWidth(widgetSize == 2 ? 22 : 50);
        canvas.drawCircle(400, ringCenterY, ringRadius, paint);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        // An INNER blur softens the white progress stroke inward.
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        // At 100 days or more the full circle is drawn. Below that, the arc starts at -90 degrees
        // (the top) and sweeps 3.6 degrees per day, so 25 days gives 90 degrees; zero days draws
        // no arc.
        if (dayCount >= 100) {
            canvas.drawCircle(400, ringCenterY, ringRadius, paint);
        } else {
            float sweepAngle = dayCount * 360f / 100f;
            if (sweepAngle > 0) {
                canvas.drawArc(ringBounds, -90, sweepAngle, false, paint);
            }
        }
        // The mask filter and fill style are reset because drawWidget reuses this Paint for the
        // corner mask; the color stays white.
        paint.setMaskFilter(null);
        paint.setStyle(Paint.Style.FILL);
    }

    // Layout 5: rotated photo with day label and title
    private static void drawRotatedPhoto(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        long now = System.currentTimeMillis();
        long daysLeft = (settings.getTargetTime() - now) / (1000 * 60 * 60 * 24) + 1;
        // The day text is not clamped, and a count of 0 or less shows 0 Days.
        String days = daysLeft <= 0 ? "0 Days" : daysLeft + " Days";
        String title = settings.getTitle();
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        Drawable icon = null;
        if (settings.getIconPath() != null) {
            icon = DrawableLoader.loadDrawable(context, settings.getIconPath(), settings.getColor());
        }
        if (icon == null) {
            icon = DrawableLoader.loadDrawable(context, settings.getColor());
        }
        // A bitmap always comes back, with a flat placeholder when no photo loads.
        Bitmap picture = loadRoundedBitmap(settings.getPhotoPath());
        paint.setTextAlign(Paint.Align.LEFT);
        Rect iconArea;
        if (widgetSize == 2) {
            paint.setTextSize(30);
            paint.setAlpha(190);
            // Short canvas: the title at alpha 190 and the day text sit on the right half from x
            // 430, with the photo on the left.
            canvas.drawText(title, 430, 280, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            paint.setTextSize(50);
            paint.setAlpha(255);
            canvas.drawText(days, 430, 280 + 64, paint);
            iconArea = new Rect(730, 20, 775, 65);
            // save and restore limit the rotation to the photo and its frame, so the text and icon
            // stay upright.
            canvas.save();
            // Rotates 3 degrees counterclockwise about the canvas origin; the tall layout pivots
            // on the top-right corner (800, 0) instead, next to its photo.
            canvas.rotate(-3, 0, 0);
            paint.setStyle(Paint.Style.FILL);
            // A separate Paint with bitmap filtering scales the photo into the 307 px square, so
            // the shared Paint's color and alpha do not apply to it.
            canvas.drawBitmap(picture, null, new Rect(35, 43, 342, 350), new Paint(Paint.FILTER_BITMAP_FLAG));
            paint.setStyle(Paint.Style.STROKE);
            // The white frame is stroked over the photo's edge with 60 px corners, and the Paint
            // stays white afterwards.
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(10);
            canvas.drawRoundRect(new RectF(35, 43, 342, 350), 60, 60, paint);
            canvas.restore();
        } else {
            paint.setAlpha(190);
            paint.setTextSize(57);
            // Tall canvas: the title and day text are stacked at the bottom left, the 400 px photo
            // is at the top right, and the icon is at the top left.
            canvas.drawText(title, 65, 608, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            paint.setTextSize(67);
            paint.setAlpha(255);
            canvas.drawText(days, 65, 608 + 96, paint);
            canvas.save();
            canvas.rotate(-3, 800, 0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(picture, null, new Rect(320, 50, 720, 450), new Paint(Paint.FILTER_BITMAP_FLAG));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(15);
            canvas.drawRoundRect(new RectF(320, 50, 720, 450), 60, 60, paint);
            canvas.restore();
            iconArea = new Rect(60, 60, 150, 150);
        }
        // The icon is bounded and drawn after the rotation is restored, so it stays upright.
        icon.setBounds(iconArea);
        icon.draw(canvas);
        // The frame's stroke style is reset to fill for the corner mask that drawWidget draws with
        // this Paint.
        paint.setStyle(Paint.Style.FILL);
    }

    // Helper method: Loads a bitmap with rounded corners, or a light grey placeholder
    private static Bitmap loadRoundedBitmap(String path) {
        Bitmap original = null;
        // A null or empty path, or a file that fails to decode, yields a 150x150 flat-colored
        // placeholder.
        if (path != null && !path.isEmpty()) {
            original = BitmapFactory.decodeFile(path);
        }
        if (original == null) {
            original = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(original);
            canvas.drawColor(Color.parseColor("#eeeeee"));
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // The output matches the source size; callers scale it when they draw it into their rect.
        Bitmap rounded = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        RectF rect = new RectF(0, 0, original.getWidth(), original.getHeight());
        // The corner radius is one sixth of the width, integer-divided: 25 px for the 150 px
        // placeholder and 200 px for a 1200 px wide photo. Height is not considered.
        float radius = original.getWidth() / 6;
        canvas.drawRoundRect(rect, radius, radius, paint);
        // SRC_IN keeps the source only where the rounded rect was drawn, which cuts the photo to
        // rounded corners; the black fill itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(original, 0, 0, paint);
        return rounded;
    }

    // Layout 4: days, hours and minutes as large text with icon
    private static void drawHourMinuteText(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        long now = System.currentTimeMillis();
        // Same seconds split as drawDurationBreakdown, but each part carries its unit word.
        long secondsLeft = (settings.getTargetTime() - now) / 1000;
        String days;
        String hours;
        String minutes;
        if (secondsLeft <= 0) {
            days = "0 Days";
            hours = "0 Hours";
            minutes = "0 Minutes";
        } else {
            days = (secondsLeft / 3600 / 24) + " Days";
            long remainder = secondsLeft % 86400;
            hours = (remainder / 3600) + " Hours";
            minutes = ((remainder % 3600) / 60) + " Minutes";
        }
        String title = settings.getTitle();
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        Drawable icon = null;
        if (settings.getIconPath() != null) {
            icon = DrawableLoader.loadDrawable(context, settings.getIconPath(), settings.getColor());
        }
        if (icon == null) {
            icon = DrawableLoader.loadDrawable(context, settings.getColor());
        }
        paint.setTextAlign(Paint.Align.LEFT);

        Rect iconArea;
        // Baselines are sums of fixed offsets. On the short canvas at size 60, days sit at 192,
        // hours at 269 and minutes at 344.
        if (widgetSize == 2) {
            paint.setTextSize(30);
            canvas.drawText(title, 35, 50, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            paint.setTextSize(60);
            canvas.drawText(minutes, 35, 294 + 50, paint);
            canvas.drawText(hours, 35, 180 + 64 + 25, paint);
            canvas.drawText(days, 35, 50 + 72 + 70, paint);
            // The icon is a 35 px square 25 px in from the right edge, x 740 to 775 on the 800 px
            // canvas.
            iconArea = new Rect(canvas.getWidth() - 60, 20, canvas.getWidth() - 60 + 35, 55);
        } else {
            paint.setTextSize(57);
            canvas.drawText(title, 65, 94, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            // Tall canvas at size 110: days at 456, hours at 598, minutes at 736.
            paint.setTextSize(110);
            canvas.drawText(minutes, 65, 672 + 64, paint);
            canvas.drawText(hours, 65, 400 + 96 + 102, paint);
            canvas.drawText(days, 65, 192 + 168 + 96, paint);
            iconArea = new Rect(670, 45, 735, 110);
        }
        icon.setBounds(iconArea);
        icon.draw(canvas);
    }

    // Layout 3: large day count on a stacked card
    private static void drawDaysLabel(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        long now = System.currentTimeMillis();
        // Same day rule as drawDaysLayout, with no upper clamp.
        long daysLeft = (settings.getTargetTime() - now) / (1000 * 60 * 60 * 24) + 1;
        String days = daysLeft <= 0 ? "0" : String.valueOf(daysLeft);
        String title = settings.getTitle();
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        paint.setTextAlign(Paint.Align.CENTER);

        if (widgetSize == 2) {
            paint.setTextSize(33);
            canvas.drawText(title, 400, 47, paint);
            // Two translucent cards, each 10 px taller than the one above, sit under a white card.
            // This leaves two 10 px ledges at the bottom: the upper ledge shows both translucent
            // layers and the lower ledge shows one.
            paint.setColor(Color.parseColor("#a0eeeeee"));
            canvas.drawRoundRect(new RectF(47, 73, 753, 350), 30, 30, paint);
            canvas.drawRoundRect(new RectF(47, 73, 753, 350 - 10), 30, 30, paint);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(47, 73, 753, 350 - 20), 30, 30, paint);
            // Text on the card is black whatever the widget color, and the Paint is still black
            // when the method returns.
            paint.setColor(Color.BLACK);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            paint.setTextSize(100);
            // On the short card the number's baseline is at 208 and the label's at 288, both
            // centered at x 400.
            canvas.drawText(days, 400, 274 - 66, paint);
            paint.setTextSize(50);
            canvas.drawText("days", 400, 274 - 66 + 80, paint);
        } else {
            paint.setTextSize(67);
            canvas.drawText(title, 400, 90, paint);
            paint.setColor(Color.parseColor("#a0eeeeee"));
            canvas.drawRoundRect(new RectF(90, 140, 710, 730), 50, 50, paint);
            canvas.drawRoundRect(new RectF(90, 140, 710, 730 - 10), 50, 50, paint);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(90, 140, 710, 730 - 20), 50, 50, paint);
            paint.setColor(Color.BLACK);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            // Tall card: the number at size 180 with baseline 440, the label at size 80 with
            // baseline 600.
            paint.setTextSize(180);
            canvas.drawText(days, 400, 450 - 10, paint);
            paint.setTextSize(80);
            canvas.drawText("days", 400, 450 + 150, paint);
        }
    }

    // Layout 2: circular photo, title, date and day count
    private static void drawCircleProgress(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        long now = System.currentTimeMillis();
        long daysLeft = (settings.getTargetTime() - now) / (1000 * 60 * 60 * 24) + 1;
        // Same day rule as drawDaysLayout, with no upper clamp.
        String days = daysLeft <= 0 ? "0" : String.valueOf(daysLeft);
        String title = settings.getTitle();
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        // The avatar bitmap comes from DayCounterRenderer, which also provides the labeled-text
        // and centered-bitmap drawing used below.
        Bitmap picture = DayCounterRenderer.loadCircularAvatar(context, settings.getPhotoPath());
        String date = AssetHelper.formatDate(context, settings.getTargetTime());
        paint.setTextAlign(Paint.Align.LEFT);

        // The photo diameter is a third of the canvas height with integer math: 125 px short, 266
        // px tall.
        int photoSize = canvas.getHeight() / 3;
        int photoX;
        int textX;

        if (widgetSize == 2) {
            // photoX is both the x and y of the photo center, so the circle is inset equally from
            // the left and top: 62 + 31 = 93 short, 133 + 53 = 186 tall.
            photoX = photoSize / 2 + photoSize / 4;
            paint.setTextSize(33);
            paint.setAlpha(255);
            // Text starts at a quarter of the photo size from the left (31 px), a fifth (53 px) on
            // the tall canvas.
            textX = photoSize / 4;
            canvas.drawText(title, textX, 200, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            DayCounterRenderer.drawLabeledText(canvas, paint, days, textX, 345, 90, false, Paint.Align.LEFT);
            paint.setTextSize(29);
            canvas.drawText(date, textX, 236, paint);
            // Stroke style and width are set here for the outline circle drawn after the branch.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
        } else {
            photoX = photoSize / 2 + photoSize / 5;
            paint.setTextSize(67);
            paint.setAlpha(255);
            textX = photoSize / 5;
            canvas.drawText(title, textX, 400, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            DayCounterRenderer.drawLabeledText(canvas, paint, days, textX, 672 + 64, 160, false, Paint.Align.LEFT);
            paint.setTextSize(59);
            canvas.drawText(date, textX, 400 + 75, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(7);
        }

        // Alpha 200 dims only the outline circle; the photo helper is not given the Paint.
        paint.setAlpha(200);
        DayCounterRenderer.drawCenteredBitmap(canvas, photoSize, photoX, photoX, picture);
        // The outline radius is half the photo size, so it rings the photo at 62 px short and 133
        // px tall.
        canvas.drawCircle(photoX, photoX, photoSize / 2, paint);
        // Fill is restored for the corner mask in drawWidget.
        paint.setStyle(Paint.Style.FILL);
    }

    // Layout 1: right-aligned title and date with the day count on the left
    private static void drawRightAlignedTitle(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        String title = settings.getTitle();
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        String date = AssetHelper.formatDate(context, settings.getTargetTime());
        // Right alignment anchors the title and date at x 760 on the short canvas and 750 on the
        // tall one.
        paint.setTextAlign(Paint.Align.RIGHT);
        // Whole days plus one, floored at 0 and not capped, as in the other day layouts.
        long daysLeft = (settings.getTargetTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24) + 1;
        String days = daysLeft <= 0 ? "0" : String.valueOf(daysLeft);
        int textX;
        int dateY;

        if (widgetSize == 2) {
            paint.setTextSize(33);
            paint.setAlpha(255);
            textX = 760;
            dateY = 60;
            canvas.drawText(title, textX, dateY, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            DayCounterRenderer.drawLabeledText(canvas, paint, days, 30, 345, 90, false, Paint.Align.LEFT);
            // Alignment is set back to RIGHT after the labeled count, which is drawn left aligned
            // at the left margin, so the date lines up under the title.
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(29);
            // The date baseline sits 45 px under the title on the short canvas and 83 px under it
            // on the tall one.
            canvas.drawText(date, textX, dateY + 45, paint);
        } else {
            paint.setTextSize(67);
            paint.setAlpha(255);
            textX = 750;
            dateY = 100;
            canvas.drawText(title, textX, dateY, paint);
            if (settings.getSecondaryFontFile() != null && !settings.getSecondaryFontFile().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + settings.getSecondaryFontFile()));
            }
            DayCounterRenderer.drawLabeledText(canvas, paint, days, 50, 736, 160, false, Paint.Align.LEFT);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(59);
            canvas.drawText(date, textX, dateY + 83, paint);
        }
    }

    // Layout 0: grid of year, month, day, hour, and minute units
    private static void drawYMDHMGrid(Context context, Canvas canvas, Paint paint, int widgetSize, WidgetSettings settings) {
        Drawable icon = null;
        if (settings.getIconPath() != null) {
            icon = DrawableLoader.loadDrawable(context, settings.getIconPath(), settings.getColor());
        }
        if (icon == null) {
            icon = DrawableLoader.loadDrawable(context, settings.getColor());
        }
        String title = settings.getTitle();
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        // Values are indexed year, month, day, hour, minute and paired with the letters Y, M, D,
        // h, m.
        int[] yMdHm = splitTimeLeft(settings.getTargetTime());

        if (widgetSize == 2) {
            // Short canvas: the title fills the lower-left box from x 20 to 460, below the
            // divider, while hours and minutes sit on the right of the same band.
            drawFittedText(context, canvas, paint, title, settings.getFontFile(), 60, new Rect(20, 210, 460, 365));
            // The divider and its 80 px icon are centered at y 210 - 22 = 188.
            drawDividedIcon(canvas, paint, icon, 210 - 22, 80);
            // Year, month and day sit above the divider at baseline 130, centered at x 170, 400
            // and 630. Each call passes the secondary font for the number and the primary font for
            // the unit.
            drawValueWithUnit(context, canvas, paint, AssetHelper.formatNumber(yMdHm[0]), "Y", settings.getSecondaryFontFile(), settings.getFontFile(), 170, 210 - 80);
            drawValueWithUnit(context, canvas, paint, AssetHelper.formatNumber(yMdHm[1]), "M", settings.getSecondaryFontFile(), settings.getFontFile(), 400, 210 - 80);
            drawValueWithUnit(context, canvas, paint, AssetHelper.formatNumber(yMdHm[2]), "D", settings.getSecondaryFontFile(), settings.getFontFile(), 630, 210 - 80);
            canvas.save();
            // The translate moves the second row 200 px down, so baseline 130 lands at 330; save
            // and restore undo the shift.
            canvas.translate(0, 200);
            drawValueWithUnit(context, canvas, paint, AssetHelper.formatNumber(yMdHm[3]), "h", settings.getSecondaryFontFile(), settings.getFontFile(), 520, 210 - 80);
            drawValueWithUnit(context, canvas, paint, AssetHelper.formatNumber(yMdHm[4]), "m", settings.getSecondaryFontFile(), settings.getFontFile(), 690, 210 - 80);
            canvas.restore();
        } else {
            // Tall canvas: the title fits the top box from a starting size of 100, the divider and
            // 100 px icon sit at y 520, and year, month and day are at baseline 430. Hours and
            // minutes are at 430 + 250 = 680, centered at x 300 and 500.
            drawFittedText(context, canvas, paint, title, settings.getFontFile(), 100, new Rect(40, 40, 760, 240));
            drawDividedIcon(canvas, paint, icon, 520, 100);
            drawValueWithUnit(context, canvas, paint, AssetHelper.formatNumber(yMdHm[0]), "Y", settings.getSecondaryFontFile(), settings.getFontFile(), 170, 520 - 90);
            drawValueWithUnit(context, canvas, paint, AssetHelper.formatNumber(yMdHm[1]), "M", settings.getSecondaryFontFile(), settings.getFontFile(), 400, 520 - 90);
            drawValueWithUnit(context, canvas, paint, AssetHelper.formatNumber(yMdHm[2]), "D", settings.getSecondaryFontFile(), settings.getFontFile(), 630, 520 - 90);
            canvas.save();
            canvas.translate(0, 250);
            drawValueWithUnit(context, canvas, paint, AssetHelper.formatNumber(yMdHm[3]), "h", settings.getSecondaryFontFile(), settings.getFontFile(), 300, 520 - 90);
            drawValueWithUnit(context, canvas, paint, AssetHelper.formatNumber(yMdHm[4]), "m", settings.getSecondaryFontFile(), settings.getFontFile(), 500, 520 - 90);
            canvas.restore();
        }
    }
}

/*
 * Renders the weather widget for sizes 1 to 3 through one draw method, using only a LocationResult
 * and the clock. It paints a fixed gradient background, then three centred white lines for place,
 * time and date. WidgetSettings is never read here, so colors and fonts chosen on the settings
 * screen don't apply. placeLabel picks the place line and is public.
 */
package com.talvinor.topwidgets.W_weather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_weather.model.LocationResult;
import com.talvinor.topwidgets.helpers.WidgetCanvas;

import java.util.Locale;

/**
 * Draws the weather widget from the stored location only (the app has no weather source): the
 * place, the time and today's date on a sky-blue gradient.
 */
public class WeatherRenderer {

    /**
     * The small square widget (800x800); a null location reads "Location not set".
     */
    public static Bitmap drawStyleOne(Context context, LocationResult location) {
        return draw(context, location, 1);
    }

    /**
     * The wide widget (800x377); a null location reads "Location not set".
     */
    public static Bitmap drawStyleTwo(Context context, LocationResult location) {
        return draw(context, location, 2);
    }

    /**
     * The large square widget (800x800); a null location reads "Location not set".
     */
    public static Bitmap drawStyleThree(Context context, LocationResult location) {
        return draw(context, location, 3);
    }

    /**
     * The place name when known, else the coordinates such as "48.86°, 2.35°", else (no location)
     * the "Location not set" text.
     */
    public static String placeLabel(Context context, LocationResult location) {
        if (location == null) {
            return context.getString(R.string.no_location);
        }
        // A name of only spaces counts as unknown and falls through to the coordinates; for
        // example, -33.8688, 151.2093 gives "-33.87°, 151.21°".
        if (location.name != null && !location.name.trim().isEmpty()) {
            return location.name.trim();
        }
        // Locale.US keeps the decimal point, so the comma only separates the two numbers.
        return String.format(Locale.US, "%.2f°, %.2f°", location.latitude, location.longitude);
    }

    private static Bitmap draw(Context context, LocationResult location, int size) {
        // No WidgetCanvas.drawBackground is drawn here; the gradient below is the whole
        // background.
        Bitmap bitmap = WidgetCanvas.newBitmap(size);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Fixed sky: deep blue at the top fading to pale blue at the bottom.
        paint.setShader(new LinearGradient(0, 0, 0, height, Color.rgb(0x1e, 0x6f, 0xd9), Color.rgb(0x9c, 0xd3, 0xf7), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        // The shader is cleared so the text below is painted in plain white; if it were kept, the
        // text would take the gradient.
        paint.setShader(null);

        boolean wide = size == 2;
        // One timestamp feeds both the time and the date, so the two rows can't disagree across
        // midnight.
        long now = System.currentTimeMillis();
        String place = placeLabel(context, location);
        String time = WidgetCanvas.formatTime(context, now);
        String day = WidgetCanvas.formatDay(now);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Baselines at 25%, 62% and 82% of the height for the place, time and date rows.
        WidgetCanvas.fitLine(paint, place, width - 100, wide ? 44 : 68);
        // On the wide card (377 tall) the three baselines fall at about 94, 234 and 309. fitLine
        // gets the width minus 100, which leaves 50 px on each side.
        canvas.drawText(place, width / 2f, height * 0.25f, paint);
        WidgetCanvas.fitLine(paint, time, width - 100, wide ? 130 : 200);
        canvas.drawText(time, width / 2f, height * 0.62f, paint);
        WidgetCanvas.fitLine(paint, day, width - 100, wide ? 36 : 54);
        canvas.drawText(day, width / 2f, height * 0.82f, paint);

        WidgetCanvas.roundCorners(bitmap, size);
        return bitmap;
    }
}

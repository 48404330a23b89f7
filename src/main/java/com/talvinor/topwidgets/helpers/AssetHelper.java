/*
 * Gathers stateless static helpers used while drawing widgets: a gradient background fill, date
 * and number formatting, asset bitmap decoding, initials for avatars, and a launcher for the
 * system contact card. None of them keeps state between calls, and the paint passed to
 * drawDefaultBackground is the only argument changed.
 */
package com.talvinor.topwidgets.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.format.DateFormat;

import com.talvinor.topwidgets.model.WidgetSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

/**
 * Drawing and formatting helpers shared by the widget renderers.
 */
public class AssetHelper {

    /**
     * Fills the canvas with the settings' gradient from bgStartColor to bgEndColor: gradient type
     * 1 runs left to right, 2 corner to corner, any other top to bottom. The paint is left in FILL
     * style with no shader.
     */
    public static void drawDefaultBackground(Canvas canvas, int width, int height, WidgetSettings settings, Paint paint) {
        int type = settings.getBgGradientType();
        // The gradient line always starts at the top-left corner and only its end point moves,
        // e.g. type 2 on 800x377 ends at (800, 377).
        float x1 = type == 1 || type == 2 ? width : 0;
        float y1 = type == 1 ? 0 : height;
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, 0, x1, y1, settings.getBgStartColor(), settings.getBgEndColor(), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        // Clearing the shader stops later text or shapes drawn with this paint from picking up the
        // gradient.
        paint.setShader(null);
    }

    /**
     * The date in the device's medium format, e.g. "Dec 15, 2026".
     */
    public static String formatDate(Context context, long time) {
        return DateFormat.getMediumDateFormat(context).format(new Date(time));
    }

    /**
     * The date in the device's short numeric format, e.g. "12/15/2026".
     */
    public static String formatFooterDate(Context context, long time) {
        return DateFormat.getDateFormat(context).format(new Date(time));
    }

    /**
     * At least two digits, e.g. 5 gives "05".
     */
    public static String formatNumber(int number) {
        // Locale.US keeps Latin digits whatever the device locale; a negative number is already
        // two characters, so -5 stays "-5".
        return String.format(Locale.US, "%02d", number);
    }

    /**
     * Decodes an image from the assets folder; null when it is missing.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        try (InputStream input = context.getAssets().open(path)) {
            // decodeStream also yields null when the bytes are not an image.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The upper-case first letters of the first two words, e.g. "john smith" gives "JS".
     */
    public static String getInitials(String name) {
        StringBuilder initials = new StringBuilder();
        // Trimming first avoids an empty leading word, and a blank name gives an empty string.
        // Words past the second are skipped, e.g. "Ann Marie Lee" gives "AM".
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) {
                initials.append(word.substring(0, 1).toUpperCase());
            }
        }
        return initials.toString();
    }

    /**
     * Opens the system contact card for a contact id.
     */
    public static void openContact(Context context, String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id));
        // NEW_TASK lets the start work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to show the contact, the failure is only logged and the caller is not
            // told.
            e.printStackTrace();
        }
    }
}

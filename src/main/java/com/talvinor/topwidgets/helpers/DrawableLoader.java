/*
 * Returns icons ready to draw in a widget's color, either decoded from an asset file or taken from
 * the bundled heart drawable, each tinted before it is returned.
 */
package com.talvinor.topwidgets.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.talvinor.topwidgets.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the icons the renderers draw, tinted in the widget color.
 */
public class DrawableLoader {

    /**
     * An icon from the assets folder; null when it is missing or unreadable.
     */
    public static Drawable loadDrawable(Context context, String path, int color) {
        try (InputStream input = context.getAssets().open(path)) {
            Drawable drawable = Drawable.createFromStream(input, path);
            if (drawable != null) {
                drawable.setTint(color);
            }
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The default icon.
     */
    public static Drawable loadDrawable(Context context, int color) {
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource.
        Drawable drawable = context.getDrawable(R.drawable.ic_heart).mutate();
        drawable.setTint(color);
        return drawable;
    }
}

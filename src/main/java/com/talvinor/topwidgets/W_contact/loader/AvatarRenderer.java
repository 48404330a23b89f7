/*
 * Draws contact widget cards as bitmaps in three layouts: one large contact, a row of up to four,
 * or a grid. renderCard picks the layout from the settings size. Each layout fills a near-opaque
 * background chosen by theme, draws every avatar over a soft radial shadow with its name below,
 * then clips the card to rounded corners with a mask. Avatars come from buildAvatar, which falls
 * back from a circular photo to a gray initials circle to a placeholder image as data goes
 * missing.
 */
package com.talvinor.topwidgets.W_contact.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.data.contact.Contact;
import com.talvinor.topwidgets.helpers.AssetHelper;
import com.talvinor.topwidgets.model.WidgetSettings;

import java.util.ArrayList;

public class AvatarRenderer {

    /**
     * A photo that fails to load becomes a name-only contact, and a missing name ends in the
     * placeholder. Every contact therefore reaches one of the three outputs.
     */
    private static Bitmap buildAvatar(Context context, Contact contact) {
        if (contact == null) {
            Bitmap avatar = AssetHelper.loadAssetBitmap(context, "image/im_no_contact.png");
            // Only the width is checked; a placeholder of any other width is stretched to 286 by
            // 286.
            if (avatar.getWidth() != 286) {
                return Bitmap.createScaledBitmap(avatar, 286, 286, false);
            } else {
                return avatar;
            }
        }
        String image = contact.photoUri;
        String name = contact.name;

        if (image == null || image.isEmpty()) {
            Bitmap bitmap = Bitmap.createBitmap(286, 286, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            Canvas c = new Canvas(bitmap);
            if (name == null || name.isEmpty()) {
                // No photo and no name: use the null-contact placeholder.
                return buildAvatar(context, null);
            }
            paint.setStyle(Paint.Style.FILL);
            // Vertical gradient across the full 286 px height, lighter at the top.
            paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, 286,
                    new int[]{Color.parseColor("#a2a6b2"), Color.parseColor("#8a8e98")}, null, Shader.TileMode.CLAMP));
            int radius = 286 / 2;
            c.drawCircle(radius, radius, radius, paint);

            paint.setShader(null);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(150);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SpotMono_0.otf"));
            // CENTER alignment centers the text on x = 143; 183 is the text baseline, not its top.
            c.drawText(AssetHelper.getInitials(name), radius, 183, paint);
            return bitmap;
        } else {
            Bitmap photo = ContactLoader.loadBitmap(context, contact.photoUri);
            if (photo == null) {
                // A failed load retries as a name-only contact, which draws initials, or the
                // placeholder when the name is empty too.
                return buildAvatar(context, new Contact("", name, null));
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);

            Bitmap bitmap = Bitmap.createBitmap(286, 286, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            int radius = 286 / 2;
            c.drawCircle(radius, radius, radius, paint);

            // SRC_IN keeps photo pixels only where the white circle already has alpha, cropping
            // the photo to a circle. The photo is stretched into the 286 px square, so its aspect
            // ratio is not kept.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawBitmap(photo, null, new Rect(0, 0, 286, 286), paint);
            return bitmap;
        }
    }

    public static Bitmap renderContactCard(Context context, Contact contact, boolean light) {
        // Background
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);

        // Draw background
        if (light) {
            c.drawColor(Color.parseColor("#f9ffffff"));
            paint.setColor(Color.BLACK);
        } else {
            c.drawColor(Color.parseColor("#f9121212"));
            paint.setColor(Color.WHITE);
        }

        // Draw images
        drawShadowedAvatar(c, buildAvatar(context, contact), 113, 71, 286, 1);

        // Draw text
        String unknown = context.getString(R.string.unknown);
        // A null contact or an empty name shows the localized unknown string.
        String text = contact != null && contact.name != null && !contact.name.isEmpty() ? contact.name : unknown;

        // The 452 px box at x = 30 leaves 30 px on each side of the 512 px card. The avatar at x =
        // 113, 286 px wide, likewise leaves 113 px on each side.
        StaticLayout staticLayout = new StaticLayout(text, paint, 452, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        c.save();

        // The layout draws from its own origin, so translating puts its top edge at y = 405. save
        // and restore undo the translation before the mask is drawn.
        c.translate(30, 405);
        staticLayout.draw(c);
        c.restore();

        // Apply corner
        Bitmap mask = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mask);
        maskPaint.setAlpha(255);
        canvas.drawRoundRect(0, 0, 512, 512, 60, 60, maskPaint);

        // DST_IN keeps card pixels only where the mask is opaque, so everything outside the 60 px
        // rounded corners turns transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(mask, 0, 0, maskPaint);
        return bitmap;

    }

    public static Bitmap renderCard(Context context, WidgetSettings settings) {
        // Size 1 shows only the first contact. Size 2 is the group row. Any other size is the
        // grid.
        if (settings.getSize() == 1) {
            // With no contacts the single card gets null, which draws the placeholder and the
            // unknown label.
            Contact contact = null;
            if (settings.getContacts() != null && settings.getContacts().size() > 0) {
                contact = settings.getContacts().get(0);
            }
            return AvatarRenderer.renderContactCard(context, contact, settings.isLightTheme());
        } else if (settings.getSize() == 2) {
            return AvatarRenderer.renderGroupCard(context, settings.getContacts(), settings.isLightTheme());
        } else {
            return AvatarRenderer.renderGridCard(context, settings.getContacts(), settings.isLightTheme());
        }
    }

    public static Bitmap renderGroupCard(Context context, ArrayList<Contact> contacts, boolean light) {
        // Background
        Bitmap bitmap = Bitmap.createBitmap(800, 377, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(30);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);

        // Draw background
        if (light) {
            c.drawColor(Color.parseColor("#f9ffffff"));
            paint.setColor(Color.BLACK);
        } else {
            c.drawColor(Color.parseColor("#f9121212"));
            paint.setColor(Color.WHITE);
        }

        int y = 85;
        int x = 0;
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                // Left edges are 40, 230, 420 and 610 for i = 0 to 3: a 40 px gap before each 150
                // px avatar, and 610 + 150 leaves 40 px to the 800 px edge.
                x = (i + 1) * 40 + i * 150;
                drawShadowedAvatar(c, buildAvatar(context, contacts.get(i)), x, y, 150, 2);
                String unknown = context.getString(R.string.unknown);
                String text = contacts.get(i) != null && contacts.get(i).name != null && !contacts.get(i).name.isEmpty() ? contacts.get(i).name : unknown;
                StaticLayout staticLayout = new StaticLayout(text, paint, 160, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                c.save();
                // The 160 px text box starts 10 px left of the avatar, with its top 180 px below
                // the avatar's top, 30 px under its bottom.
                c.translate(x - 10, y + 180);
                staticLayout.draw(c);
                c.restore();
                // Breaking after index 3 caps the row at four contacts; a fifth would start at x =
                // 800, the card's edge.
                if (i >= 3) {
                    break;
                }
            }
        }
        // Apply corner
        Bitmap mask = Bitmap.createBitmap(800, 377, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mask);
        maskPaint.setAlpha(255);
        canvas.drawRoundRect(0, 0, 800, 377, 60, 60, maskPaint);

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(mask, 0, 0, maskPaint);
        return bitmap;

    }

    /**
     * The shadow is a filled circle fading from near-opaque black to transparent. It is offset
     * down and right of the avatar's center by a mode-dependent amount and is slightly larger than
     * the avatar. The avatar is then drawn on top, scaled into size by size at (x, y). Mode 1 at
     * (113, 71) with size 286 gives center (274, 232) and radius 150.
     */
    private static void drawShadowedAvatar(Canvas canvas, Bitmap bitmap, int x, int y, int size, int mode) {
        float cx, cy, radius;
        // Mode 2 is used by the group row and mode 1 by the single card; the grid passes 3, which
        // takes the else branch.
        if (mode == 2) {
            cx = x + (size / 2) + 8;
            cy = y + (size / 2) + 8;
            radius = (size / 2) + 3;
        } else if (mode == 1) {
            cx = x + (size / 2) + 18;
            cy = y + (size / 2) + 18;
            radius = (size / 2) + 7;
        } else {
            cx = x + (size / 2) + 12;
            cy = y + (size / 2) + 12;
            radius = (size / 2) + 4;
        }

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new RadialGradient(cx, cy, radius, new int[]{Color.parseColor("#f4000000"), Color.parseColor("#00000000")}, null, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius, paint);

        canvas.drawBitmap(bitmap, null, new RectF(x, y, x + size, y + size), paint);
    }

    public static Bitmap renderGridCard(Context context, ArrayList<Contact> contacts, boolean light) {
        // Background
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(30);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);

        if (light) {
            c.drawColor(Color.parseColor("#f9ffffff"));
            paint.setColor(Color.BLACK);
        } else {
            c.drawColor(Color.parseColor("#f9121212"));
            paint.setColor(Color.WHITE);
        }
        int x = 0;
        int y = 0;
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                // Indices 0 to 2 form the top row at y = 80 and indices 3 to 5 the second row at y
                // = 436; the column is i % 3.
                y = i > 2 ? 436 : 80;
                // Column left edges are 44, 296 and 548; the last 208 px avatar ends at 756,
                // leaving 44 px.
                x = (i % 3 + 1) * 44 + i % 3 * 208;

                drawShadowedAvatar(c, buildAvatar(context, contacts.get(i)), x, y, 208, 3);
                String unknown = context.getString(R.string.unknown);
                String text = contacts.get(i) != null && contacts.get(i).name != null && !contacts.get(i).name.isEmpty() ? contacts.get(i).name : unknown;
                StaticLayout staticLayout = new StaticLayout(text, paint, 238, Layout.Alignment.ALIGN_CENTER, 1, 0, false);

                c.save();
                // Labels start 15 px left of the avatar in a 238 px box whose top is 240 px below
                // the avatar's top.
                c.translate(x - 15, y + 240);
                staticLayout.draw(c);
                c.restore();
            }
        }
        // Apply corner
        Bitmap mask = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mask);
        maskPaint.setAlpha(255);
        canvas.drawRoundRect(0, 0, 800, 800, 60, 60, maskPaint);

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(mask, 0, 0, maskPaint);
        return bitmap;
    }


}

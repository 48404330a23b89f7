/*
 * Draws a contact as a circular image. With a photo, Glide loads and crops it into the view;
 * without one, onDraw paints a grey disc with up to two initials centred on it. The initials field
 * doubles as the mode flag, where null means the photo path is in use.
 */
package com.talvinor.topwidgets.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvinor.topwidgets.helpers.AssetHelper;
import com.bumptech.glide.Glide;

/**
 * A round contact avatar: the photo when there is one, else the name's initials on a grey
 * circle.
 */
public class AvatarMessage extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String initials;
    private float textSize;

    public AvatarMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setImage(String photoUri, String name) {
        if (photoUri != null && !photoUri.isEmpty()) {
            initials = null;
            Glide.with(this).load(photoUri).circleCrop().into(this);
        } else {
            // Clearing the Glide request stops an earlier load from landing over the initials
            // later.
            Glide.with(this).clear(this);
            setImageDrawable(null);
            initials = AssetHelper.getInitials(name);
            invalidate();
        }
    }

    public void setTextSize(float size) {
        textSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Photo mode: super.onDraw has already drawn the image.
        if (initials == null) return;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.parseColor("#9a9ea8"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(Color.WHITE);
        // Without a set size the initials take 40% of the circle's height.
        paint.setTextSize(textSize > 0 ? textSize : radius * 0.8f);
        // Subtracting the mean of ascent (negative) and descent centres the glyphs on the circle's
        // centre, instead of sitting the baseline there.
        canvas.drawText(initials, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}

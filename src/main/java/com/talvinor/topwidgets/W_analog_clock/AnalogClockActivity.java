/*
 * Sets up an analog clock widget, showing a square preview drawn from the inherited
 * widgetSettings. Tapping the preview opens TimeZoneActivity. The returned city arrives as JSON,
 * is stored as a ClockItem, and the preview is redrawn. A new widget, or one with no background
 * color yet, gets a random color preset plus fixed defaults for hand color, style, circle, option
 * color and font. The settings button passes the settings as JSON to SettingAnalogClockActivity,
 * and updatePreview redraws the preview image with the renderer.
 */
package com.talvinor.topwidgets.W_analog_clock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_analog_clock.render.AnalogClockRenderer;
import com.talvinor.topwidgets.W_clock.TimeZoneActivity;
import com.talvinor.topwidgets.W_clock.model.ClockItem;
import com.talvinor.topwidgets.W_color_clock.utils.ColorClockPresets;
import com.talvinor.topwidgets.base.BaseWidgetActivity;
import com.talvinor.topwidgets.model.ColorItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class AnalogClockActivity extends BaseWidgetActivity {

    private ImageView previewImage;

    private void onPreviewClick(View view) {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        intent.putExtra("data_pos", 0);
        // Request code 656 is the only code onActivityResult handles itself.
        startActivityForResult(intent, 656);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the settings unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 656) {
                String city = data.getStringExtra("result_one");
                if (city != null && !city.isEmpty()) {
                    // The extra must be a ClockItem in JSON; a null result from Gson is ignored
                    // below.
                    ClockItem item = new Gson().fromJson(city, ClockItem.class);
                    if (item != null) {
                        widgetSettings.setClockItem(item);
                        // A Handler with no arguments uses this thread's looper, so the redraw
                        // runs on the UI thread half a second later.
                        new Handler().postDelayed(this::updatePreview, 500);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setup);

        ((TextView) findViewById(R.id.tv_t)).setText(R.string.analog_clock);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.city);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.content_clock_1);
        previewImage = findViewById(R.id.im_preview);
        previewImage.setOnClickListener(this::onPreviewClick);

        int width = getResources().getDisplayMetrics().widthPixels;

        // The preview is a square two fifths of the screen width, for example 1080 px wide gives
        // 432 by 432, centred in its parent.
        int imSize = width * 2 / 5;
        RelativeLayout.LayoutParams previewParam = new RelativeLayout.LayoutParams(imSize, imSize);
        previewParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        previewImage.setLayoutParams(previewParam);

        // In edit mode only the button label changes, to show that an existing widget is being
        // changed.
        if (editMode) {
            ((TextView) findViewById(R.id.tv_add_widget)).setText(R.string.change_widget);
        }

        // New widget or no colors yet: start from a random color preset.
        if (widgetSettings.getBgStartColor() == 0 || !editMode) {
            ArrayList<ColorItem> colorList = ColorClockPresets.getColorList();
            // Shuffling and taking the first entry picks a random preset, which needs a non-empty
            // list.
            Collections.shuffle(colorList);
            ColorItem theme = colorList.get(0);

            widgetSettings.setBgStartColor(theme.startColor);
            widgetSettings.setBgGradientType(theme.gradientType);
            widgetSettings.setBgEndColor(theme.endColor);
            widgetSettings.setColor(Color.WHITE);
            widgetSettings.setStyle(0);
            widgetSettings.setCircle(1);
            // The option color is stored under the localized text of R.string.other, the same key
            // the settings screen writes.
            widgetSettings.setOptionColor(getString(R.string.other), Color.WHITE);
            widgetSettings.setFontFile("quicksand.ttf");
        }

        updatePreview();
    }

    public void onSettingClick(View view) {
        Intent intent = new Intent(this, SettingAnalogClockActivity.class);
        // The whole settings object goes over as JSON, so the settings screen works on its own
        // copy.
        intent.putExtra("data_item_widget", new Gson().toJson(widgetSettings));
        // Request code 1 is not matched here; onActivityResult passes it on through the superclass
        // call.
        startActivityForResult(intent, 1);
    }

    @Override
    public void updatePreview() {
        Bitmap bitmap = AnalogClockRenderer.drawPreview(this, widgetSettings);
        previewImage.setImageBitmap(bitmap);
    }
}

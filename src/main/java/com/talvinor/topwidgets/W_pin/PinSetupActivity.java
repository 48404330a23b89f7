/*
 * Sets up the battery widget: fixed title, description and type label, and one preview image in
 * place of the base class's three size cards. The image is redrawn through
 * BaseProvider.renderBitmap from widgetSettings whenever the base class calls updatePreview.
 */
package com.talvinor.topwidgets.W_pin;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.base.BaseWidgetActivity;
import com.talvinor.topwidgets.provider.BaseProvider;

/**
 * Setup of the battery widget: one small card whose colors and font the settings screen sets.
 */
public class PinSetupActivity extends BaseWidgetActivity {
    private ImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setup);
        ((TextView) findViewById(R.id.tv_t)).setText(getResources().getStringArray(R.array.widget_types)[1]);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.battery);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.content_battery);
        // Set before the first updatePreview runs, because the base onCreate draws no preview for
        // subclasses.
        previewImage = findViewById(R.id.im_preview);
        if (editMode) {
            ((TextView) findViewById(R.id.tv_add_widget)).setText(R.string.change_widget);
        }
        updatePreview();
    }

    @Override
    public void updatePreview() {
        previewImage.setImageBitmap(BaseProvider.renderBitmap(this, widgetSettings));
    }
}

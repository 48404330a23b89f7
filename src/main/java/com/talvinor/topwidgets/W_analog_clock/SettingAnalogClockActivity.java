package com.talvinor.topwidgets.W_analog_clock;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_analog_clock.adapter.AnalogClockAdapter;
import com.talvinor.topwidgets.base.BaseSettingActivity;
import com.talvinor.topwidgets.model.OptionItem;

/**
 * Settings screen for the analog clock. It adds a circle checkbox and a three-column face-style
 * grid to the base setting sections.
 */
public class SettingAnalogClockActivity extends BaseSettingActivity {

    private AnalogClockAdapter styleAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // selectedTitle later holds one of these ids, and onOptionSelected branches on it.
        int[] content = new int[]{
                R.string.bg_color,
                R.string.setting_style_option,
                R.string.font,
                R.string.color,
                R.string.other,
        };
        initOptions(content);

        CheckBox cb_circle = findViewById(R.id.cb_circle);
        cb_circle.setVisibility(View.VISIBLE);
        // Circle is stored as 1 or 0, not as a boolean.
        cb_circle.setChecked(settings.getCircle() == 1);
        cb_circle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.setCircle(isChecked ? 1 : 0);
            // Face thumbnails are drawn from the same settings, so they must be redrawn when
            // circle changes. The adapter stays null until the style section is opened.
            if (styleAdapter != null) {
                styleAdapter.notifyDataSetChanged();
            }
            refreshPreview();
        });
    }

    @Override
    public void onOptionSelected(int index, OptionItem option) {
        if (option != null) {
            if (selectedTitle == R.string.other) {
                // The "other" color is stored under the localized title string.
                settings.setOptionColor(getString(selectedTitle), option.getColorItem().startColor);
            } else if (selectedTitle == R.string.color) {
                settings.setClockColor(option.getColorItem().startColor);
            } else {
                // A missing or empty image path means a color or gradient and clears the image. A
                // real path sets only the image and keeps the previous colors.
                if (option.getImagePath() == null || option.getImagePath().isEmpty()) {
                    settings.setBgImage(null);
                    settings.setBgStartColor(option.getColorItem().startColor);
                    settings.setBgEndColor(option.getColorItem().endColor);
                    settings.setBgGradientType(option.getColorItem().gradientType);
                } else {
                    settings.setBgImage(option.getImagePath());
                }
            }
            refreshPreview();
            return;
        }

        // A null option is left entirely to the base class.
        super.onOptionSelected(index, null);
    }

    @Override
    public void onSectionChanged(int titleId) {
        super.onSectionChanged(titleId);
        if (titleId == R.string.setting_style_option) {
            // The style adapter is built once and reused. It is only reinstalled when another
            // section has swapped in its own adapter.
            if (recyclerView.getAdapter() != styleAdapter) {
                if (styleAdapter == null) {
                    styleAdapter = new AnalogClockAdapter(settings, this::onStyleSelected);
                }
                recyclerView.setAdapter(styleAdapter);
                // Three columns, matching the cell width computed in AnalogClockAdapter.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
            }
        }
    }

    /**
     * The grid position is used directly as the face style index.
     */
    private void onStyleSelected(int position) {
        settings.setFaceStyle(position);
        refreshPreview();
    }
}

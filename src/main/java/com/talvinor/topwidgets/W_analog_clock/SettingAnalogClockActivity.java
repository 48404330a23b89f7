/*
 * Edits an analog clock widget's settings through sections set up by the base settings screen. The
 * section ids are registered, then a circle checkbox is shown. Picked options are routed by the
 * current section into background, hand color or option color fields. The style section swaps the
 * option list for a three-column grid of rendered clock faces, and a tap on a face stores its
 * index as the style. Each change redraws the preview.
 */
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

public class SettingAnalogClockActivity extends BaseSettingActivity {

    /**
     * The style adapter is created on the first visit to the style section and reused later, so it
     * keeps the same settings object.
     */
    private AnalogClockAdapter styleAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // currentSection later holds one of these ids, and onOptionChanged branches on it.
        int[] content = new int[]{
                R.string.bg_color,
                R.string.setting_style_option,
                R.string.font,
                R.string.color,
                R.string.other,
        };
        setSections(content);

        CheckBox cb_circle = findViewById(R.id.cb_circle);
        cb_circle.setVisibility(View.VISIBLE);
        // The circle setting is stored as an int, with 1 meaning checked and anything else
        // unchecked.
        cb_circle.setChecked(widgetSettings.getCircle() == 1);
        cb_circle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            widgetSettings.setCircle(isChecked ? 1 : 0);
            // The faces are drawn from the shared settings, so the grid is rebound to show the new
            // circle setting, if it has been built yet.
            if (styleAdapter != null) {
                styleAdapter.notifyDataSetChanged();
            }
            updatePreview();
        });
    }

    @Override
    public void onOptionChanged(int index, OptionItem option) {
        if (option != null) {
            if (currentSection == R.string.other) {
                // The option color is keyed by the section's localized label, the same key the
                // widget screen sets by default.
                widgetSettings.setOptionColor(getString(currentSection), option.getColorItem().startColor);
            } else if (currentSection == R.string.color) {
                widgetSettings.setColor(option.getColorItem().startColor);
            } else {
                // With no image path the background image is cleared and the color item's gradient
                // is used. With a path, only the image is set and the old colors remain.
                if (option.getImagePath() == null || option.getImagePath().isEmpty()) {
                    widgetSettings.setBackgroundPath(null);
                    widgetSettings.setBgStartColor(option.getColorItem().startColor);
                    widgetSettings.setBgEndColor(option.getColorItem().endColor);
                    widgetSettings.setBgGradientType(option.getColorItem().gradientType);
                } else {
                    widgetSettings.setBackgroundPath(option.getImagePath());
                }
            }
            updatePreview();
            return;
        }

        // A null option is left to the base class to handle.
        super.onOptionChanged(index, null);
    }

    @Override
    public void onSectionSelected(int titleId) {
        super.onSectionSelected(titleId);
        if (titleId == R.string.setting_style_option) {
            // The adapter and grid are set only when the list is not already showing the style
            // adapter, so reselecting the section does not rebuild the grid.
            if (optionList.getAdapter() != styleAdapter) {
                if (styleAdapter == null) {
                    styleAdapter = new AnalogClockAdapter(widgetSettings, this::onStyleSelected);
                }
                optionList.setAdapter(styleAdapter);
                optionList.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
            }
        }
    }

    private void onStyleSelected(int position) {
        // The tapped grid position becomes the style index, from 0 to 14 for the fixed list of
        // faces.
        widgetSettings.setStyle(position);
        updatePreview();
    }
}

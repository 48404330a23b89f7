/*
 * Configures a count-down widget. onCreate gives a missing target a default, then wires the title,
 * date, layout and photo controls to widgetSettings, and the base activity refreshes the preview.
 * The photo launcher is registered as a field so it exists before the activity starts, as the
 * Activity Result API requires.
 */
package com.talvinor.topwidgets.W_count_down;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_note.adapter.PreviewAdapter;
import com.talvinor.topwidgets.base.BaseWidgetActivity;

/**
 * Setup of the count down: title, target day, layout 0..11 and photo.
 */
public class CountDownActivity extends BaseWidgetActivity {
    private final ActivityResultLauncher<String> pickPhoto = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> {
                // Cancelling the picker delivers null and leaves the settings unchanged.
                if (uri != null) {
                    widgetSettings.setPhotoPath(copyPhoto(uri));
                    updatePreview();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setup);
        // 0 marks an unset target; 7 * 24 * 3600_000L is 604,800,000 ms.
        if (widgetSettings.getTargetTime() == 0) {
            // A new count down starts a week ahead.
            widgetSettings.setTargetTime(System.currentTimeMillis() + 7 * 24 * 3600_000L);
        }
        showText(R.id.edt_title, R.string.title, widgetSettings.getTitle(), value -> widgetSettings.setTitle(value));
        showView(R.id.tv_date).setOnClickListener(v -> pickDate(widgetSettings.getTargetTime(), value -> widgetSettings.setTargetTime(value)));
        showLayoutPicker(12);
        showView(R.id.tv_photo).setOnClickListener(v -> pickPhoto.launch("image/*"));
        setupSizePreview(new PreviewAdapter(null));
    }
}

/*
 * Configures a day counter: a start time that defaults to now, a title, a layout and two avatar
 * photos that share one picker. Each photo button sets secondPhoto before launching, and the
 * result callback reads the flag to choose the slot. The flag must therefore be written before
 * launch.
 */
package com.talvinor.topwidgets.W_daycounter;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_note.adapter.PreviewAdapter;
import com.talvinor.topwidgets.base.BaseWidgetActivity;

/**
 * Setup of the day counter: title, start day, layout 0..11 and two photos.
 */
public class DaysCounterActivity extends BaseWidgetActivity {
    /**
     * Which avatar the next picker result fills; false means the first. It is a plain field, so
     * after the activity is recreated it is false again.
     */
    private boolean secondPhoto;
    private final ActivityResultLauncher<String> pickPhoto = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> {
                // A cancelled pick delivers null and leaves both avatars unchanged.
                if (uri == null) return;
                if (secondPhoto) {
                    widgetSettings.setSecondAvatarPath(copyPhoto(uri));
                } else {
                    widgetSettings.setFirstAvatarPath(copyPhoto(uri));
                }
                updatePreview();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setup);
        // 0 marks an unset start, so a new counter counts from the current moment.
        if (widgetSettings.getStartTime() == 0) {
            widgetSettings.setStartTime(System.currentTimeMillis());
        }
        showText(R.id.edt_title, R.string.title, widgetSettings.getTitle(), value -> widgetSettings.setTitle(value));
        showView(R.id.tv_date).setOnClickListener(v -> pickDate(widgetSettings.getStartTime(), value -> widgetSettings.setStartTime(value)));
        showLayoutPicker(12);
        showView(R.id.tv_photo).setOnClickListener(v -> {
            secondPhoto = false;
            pickPhoto.launch("image/*");
        });
        showView(R.id.tv_photo_2).setOnClickListener(v -> {
            secondPhoto = true;
            pickPhoto.launch("image/*");
        });
        setupSizePreview(new PreviewAdapter(null));
    }
}

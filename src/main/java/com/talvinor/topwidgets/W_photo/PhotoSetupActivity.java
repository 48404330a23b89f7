/*
 * Configures the photo widget. Picking several images copies each into app storage, keeps the
 * copies that succeed and resets the shown photo to the first. Tapping any size card advances the
 * index by one, wrapping after the last. Adding is refused with a toast while no photo has been
 * chosen, and the settings row is hidden.
 */
package com.talvinor.topwidgets.W_photo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_note.adapter.PreviewAdapter;
import com.talvinor.topwidgets.base.BaseWidgetActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup of the photo widget: photos from the gallery, copied into the app's files; a tap on a
 * card shows the next one.
 */
public class PhotoSetupActivity extends BaseWidgetActivity {
    private final ActivityResultLauncher<String> pickPhotos = registerForActivityResult(
            new ActivityResultContracts.GetMultipleContents(), this::onPhotosPicked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setup);
        findViewById(R.id.tv_setting).setVisibility(View.GONE);
        showView(R.id.tv_photo).setOnClickListener(v -> pickPhotos.launch("image/*"));
        setupSizePreview(new PreviewAdapter(position -> {
            if (!widgetSettings.getPhotos().isEmpty()) {
                // Index 2 of 3 wraps to 0; the empty check prevents a modulo by zero.
                widgetSettings.setPhotoIndex((widgetSettings.getPhotoIndex() + 1) % widgetSettings.getPhotos().size());
                updatePreview();
            }
        }));
    }

    private void onPhotosPicked(List<Uri> uris) {
        ArrayList<String> photos = new ArrayList<>();
        for (Uri uri : uris) {
            String path = copyPhoto(uri);
            // A failed copy returns null and is dropped, so one bad file does not block the
            // others.
            if (path != null) photos.add(path);
        }
        // If nothing was picked or every copy failed, the earlier photos and index stay.
        if (!photos.isEmpty()) {
            // A new pick replaces the whole list rather than adding to it.
            widgetSettings.setPhotos(photos);
            widgetSettings.setPhotoIndex(0);
            updatePreview();
        }
    }

    @Override
    public void onAddWidget(View view) {
        if (widgetSettings.getPhotos().isEmpty()) {
            Toast.makeText(this, R.string.pick_photo, Toast.LENGTH_SHORT).show();
        } else {
            super.onAddWidget(view);
        }
    }
}

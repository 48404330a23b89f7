/*
 * Settings screen for the color clock with five sections: background, style, two fonts and text
 * color. Option picks write into widgetSettings and call updatePreview, and the style section
 * switches the option list to a StyleAdapter grid. Choosing style 7 runs a chain: applyStyle
 * requests location permission, a full grant calls locationHelper.requestLocation, and
 * onLocationResult re-enters applyStyle(7) once a location exists. Style 7 is stored only at the
 * end of that chain.
 */
package com.talvinor.topwidgets.W_color_clock;

import android.Manifest;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_color_clock.adapter.StyleAdapter;
import com.talvinor.topwidgets.W_weather.model.LocationResult;
import com.talvinor.topwidgets.base.BaseSettingActivity;
import com.talvinor.topwidgets.helpers.LocationHelper;
import com.talvinor.topwidgets.model.OptionItem;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class SettingColorClockActivity extends BaseSettingActivity {
    private StyleAdapter styleAdapter;
    private LocationHelper locationHelper;

    /**
     * LocationHelper calls this when a location request ends. Style 7 is applied only if a
     * location is now available, and applyStyle checks the permission again.
     */
    private void onLocationResult(LocationResult result) {
        if (locationHelper.getLocation() != null)
            applyStyle(7);
    }

    /**
     * Style 7 returns early while permission is missing; every other style is stored and previewed
     * at once.
     */
    private void applyStyle(int style) {
        // Style 7 needs the location permission before it can be applied
        if (style == 7 &&
                locationHelper.needsPermission()) {
            requestLocationPermission();
            return;
        }

        widgetSettings.setStyle(style);
        updatePreview();
    }

    private void requestLocationPermission() {
        Dexter.withContext(getApplicationContext())
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A partial grant counts as denied and only shows a toast, so style 7 is
                        // not applied.
                        if(report.areAllPermissionsGranted()) locationHelper.requestLocation();

                        else Toast.makeText(SettingColorClockActivity.this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }).check();
    }

    @Override
    public void onOptionChanged(int section, OptionItem item) {
        if (item != null) {
            // This checks currentSection, not the section argument; in the text color section only
            // the start color of the picked item is used.
            if (currentSection == R.string.tv_color) {
                widgetSettings.setColor(item.getColorItem().startColor);
                updatePreview();
                return;
            }

            // Any other section with a non-null item is treated as a background choice. With no
            // image path, the color or gradient is stored and any image is cleared. With an image
            // path, the image replaces the background and the stored colors are left as they are.
            if (item.getImagePath() == null || item.getImagePath().isEmpty()) {
                widgetSettings.setBackgroundPath(null);
                widgetSettings.setBgStartColor(item.getColorItem().startColor);
                widgetSettings.setBgEndColor(item.getColorItem().endColor);
                widgetSettings.setBgGradientType(item.getColorItem().gradientType);
            } else {
                widgetSettings.setBackgroundPath(item.getImagePath());
            }

            updatePreview();
            return;
        }
        // A null item falls through to the base handler.
        super.onOptionChanged(section, null);
    }

    @Override
    public void onSectionSelected(int section) {
        super.onSectionSelected(section);
        if (section == R.string.setting_style_option) {
            // The adapter is swapped only when the list is showing another section's adapter, and
            // the StyleAdapter is built once and then reused.
            if (optionList.getAdapter() != styleAdapter) {
                if (styleAdapter == null)
                    styleAdapter = new StyleAdapter(widgetSettings, this::applyStyle);

                optionList.setAdapter(styleAdapter);

                // Size 2 uses two columns and every other size uses three, matching the item
                // heights computed in StyleAdapter's view holder.
                if (widgetSettings.getSize() == 2) {
                    optionList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
                } else {
                    optionList.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSections(new int[]{
                R.string.bg_color,
                R.string.setting_style_option,
                R.string.font,
                R.string.font_2,
                R.string.tv_color
        });

        // Its location results go to onLocationResult, which finishes a pending style 7 choice.
        locationHelper = new LocationHelper(this, this::onLocationResult);
    }
}

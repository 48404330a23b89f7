/*
 * Configures the digital clock widget, whose add action first asks Dexter for activity
 * recognition. If it is granted, the key_step_service flag is stored and CountStepService is
 * started in the foreground before the base class adds the widget. If it is denied, the widget is
 * added without either. Both outcomes end in super.onAddWidget, so the widget is added whatever
 * the answer.
 */
package com.talvinor.topwidgets.W_digital_clock;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_note.adapter.PreviewAdapter;
import com.talvinor.topwidgets.base.BaseWidgetActivity;
import com.talvinor.topwidgets.helpers.AppPrefs;
import com.talvinor.topwidgets.service.CountStepService;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Setup of the digital clock with its step count. Adding it asks for activity recognition and,
 * once granted, turns the step service on; without it the count stays at zero.
 */
public class DigitClockSetupActivity extends BaseWidgetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setup);
        setupSizePreview(new PreviewAdapter(null));
    }

    @Override
    public void onAddWidget(View view) {
        // Dexter gets the application context, while the preference and service calls use the
        // activity itself.
        Dexter.withContext(getApplicationContext())
                .withPermission(Manifest.permission.ACTIVITY_RECOGNITION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        AppPrefs.putBoolean(DigitClockSetupActivity.this, "key_step_service", true);
                        // startForegroundService exists from API 26; the started service must
                        // itself call startForeground soon after.
                        startForegroundService(new Intent(DigitClockSetupActivity.this, CountStepService.class));
                        // super here reaches BaseWidgetActivity's onAddWidget from inside the
                        // listener, bypassing this override so the permission is not requested
                        // again.
                        DigitClockSetupActivity.super.onAddWidget(view);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        DigitClockSetupActivity.super.onAddWidget(view);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        // No rationale is shown; the request simply continues to the system
                        // dialog.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
}

/*
 * Shows the list of widget types and starts the chosen type's setup screen, passing it freshly
 * built settings as JSON. A tapped row at position p becomes type p + 1. onTypeClick sends types 8
 * and 13 through a Dexter permission check first, and openSetup picks the screen from SCREENS at
 * index type - 1. For type 8 the granted callback asks LocationHelper for a location, and only
 * LocationHelper's callback opens the screen. The ad slot, ad preloading and the optional
 * interstitial are set up only while ads are not removed.
 */
package com.talvinor.topwidgets;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talvinor.topwidgets.W_analog_clock.AnalogClockActivity;
import com.talvinor.topwidgets.W_calendar.CalendarSetupActivity;
import com.talvinor.topwidgets.W_clock.ClockSetupActivity;
import com.talvinor.topwidgets.W_color_clock.ColorClockActivity;
import com.talvinor.topwidgets.W_contact.ContactSetupActivity;
import com.talvinor.topwidgets.W_count_down.CountDownActivity;
import com.talvinor.topwidgets.W_daycounter.DaysCounterActivity;
import com.talvinor.topwidgets.W_digital_clock.DigitClockSetupActivity;
import com.talvinor.topwidgets.W_note.NoteSetupActivity;
import com.talvinor.topwidgets.W_photo.PhotoSetupActivity;
import com.talvinor.topwidgets.W_pin.PinSetupActivity;
import com.talvinor.topwidgets.W_quote.QuoteSetupActivity;
import com.talvinor.topwidgets.base.BaseActivity;
import com.talvinor.topwidgets.base.BaseWidgetActivity;
import com.talvinor.topwidgets.helpers.LocationHelper;
import com.talvinor.topwidgets.model.WidgetSettings;
import com.talvinor.topwidgets.rm.MyApp;
import com.talvinor.topwidgets.rm.nativenew.ViewNative;
import com.talvinor.topwidgets.rm.remote.AdPolicy;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * The widget list: each of the 13 types opens its setup screen with new settings. The weather
 * widget, which has no setup class, first gets the location.
 */
public class MainActivity extends BaseActivity {
    /**
     * Indexed by widget type minus one, so its order must match the rows of R.array.widget_types:
     * type 1 opens ClockSetupActivity, type 8 opens BaseWidgetActivity and type 13 opens
     * ContactSetupActivity. A new type needs both a row in the array and an entry here, or
     * openSetup throws ArrayIndexOutOfBoundsException.
     */
    private static final Class<?>[] SCREENS = {ClockSetupActivity.class, PinSetupActivity.class,
            CalendarSetupActivity.class, PhotoSetupActivity.class, NoteSetupActivity.class,
            QuoteSetupActivity.class, DigitClockSetupActivity.class, BaseWidgetActivity.class,
            ColorClockActivity.class, CountDownActivity.class, DaysCounterActivity.class,
            AnalogClockActivity.class, ContactSetupActivity.class};
    private LocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Built once so its callback can open type 8's setup; the callback ignores the result and
        // always opens the screen.
        locationHelper = new LocationHelper(this, result -> openSetup(8));
        findViewById(R.id.im_setting).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));

        ListView widgetList = findViewById(R.id.lv_widget);
        widgetList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.widget_types)));
        // List positions start at 0 while types start at 1.
        widgetList.setOnItemClickListener((parent, view, position, id) -> onTypeClick(position + 1));

        if (!AdPolicy.isAdsRemoved(this)) {
            ((FrameLayout) findViewById(R.id.fl_ads)).addView(new ViewNative(this));
            ((MyApp) getApplication()).preloadAds(this);
            // The launching intent decides whether an interstitial shows at once; without the
            // extra it never does.
            if (getIntent().getBooleanExtra(".data_show_ads_fist", false)) {
                showInterstitial();
            }
        }
    }

    private void onTypeClick(int type) {
        // Both location permissions must be granted before a location is requested; if either is
        // refused, a toast shows and nothing opens.
        if (type == 8) {
            withPermissions(locationHelper::requestLocation, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else if (type == 13) {
            // The contact screen waits on the contact list, which needs this permission.
            withPermissions(() -> openSetup(13), Manifest.permission.READ_CONTACTS);
        } else {
            openSetup(type);
        }
    }

    private void openSetup(int type) {
        // The settings are new for each tap and travel as JSON under "data_item_widget".
        Intent intent = new Intent(this, SCREENS[type - 1]);
        intent.putExtra("data_item_widget", new Gson().toJson(new WidgetSettings(type)));
        startActivity(intent);
    }

    /**
     * Runs onGranted only when every listed permission is granted and shows a toast otherwise. The
     * report arrives through the listener after the check, so nothing after a call here can assume
     * onGranted has run.
     */
    private void withPermissions(Runnable onGranted, String... permissions) {
        Dexter.withContext(getApplicationContext())
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            onGranted.run();
                        } else {
                            Toast.makeText(MainActivity.this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // Goes straight on to the system request without showing any rationale of
                        // its own.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
}

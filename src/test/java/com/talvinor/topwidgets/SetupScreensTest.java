/*
 * Robolectric tests that add widgets the way a user does: pick a type in MainActivity, fill its
 * setup screen, press Add widget, then play the launcher's part with pin. launch builds whatever
 * activity an intent names, and answer delivers a result to a screen's pending request, so flows
 * that open other screens run in order. pin depends on Add widget having registered the timer
 * broadcast callback. Widgets pile up in AppPrefs in the order they were added, which the final
 * assertions index by type.
 */
package com.talvinor.topwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.talvinor.topwidgets.W_clock.TimeZoneActivity;
import com.talvinor.topwidgets.W_clock.model.ClockItem;
import com.talvinor.topwidgets.W_contact.loader.ContactLoaderTest;
import com.talvinor.topwidgets.broadcast.MyTimerBroadcast;
import com.talvinor.topwidgets.helpers.AppPrefs;
import com.talvinor.topwidgets.model.WidgetSettings;
import com.talvinor.topwidgets.provider.BaseProvider;
import com.talvinor.topwidgets.provider.ProviderOne;
import com.talvinor.topwidgets.service.CountStepService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the activity an intent names, as the system would. */
    static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component; the class is loaded by that name and built
        // with the intent as extras.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Answers the screen's last request for a result. */
    static Activity answer(Activity screen, int resultCode, Intent data) {
        // getNext removes the request, so each answer consumes one pending request in order.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(request.intent, resultCode, data);
        return screen;
    }

    /** Does the launcher's part of a pin request: a new widget, whose id goes to the app's callback. */
    static WidgetSettings pin(Context context) throws InterruptedException {
        // The shadow creates a real widget id for ProviderOne, as the launcher would on accepting
        // the pin.
        int widgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ProviderOne.class, R.layout.layout_photo);
        // FLAG_NO_CREATE only returns the callback Add widget already registered; without one this
        // is null and the next line throws.
        PendingIntent callback = PendingIntent.getBroadcast(context, 0, new Intent(context, MyTimerBroadcast.class), PendingIntent.FLAG_NO_CREATE);
        // A copy of the saved callback intent, with the new widget id added as the launcher would
        // add it.
        Intent intent = new Intent(shadowOf(callback).getSavedIntent()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The broadcast is run directly, then the looper until the widget's picture changes, so
        // the render thread has finished.
        TestUtil.waitForWidget(context, widgetId, () -> new MyTimerBroadcast().onReceive(context, intent));
        ArrayList<WidgetSettings> widgets = AppPrefs.getWidgets(context);
        // The newest saved widget is the one this pin just stored.
        return widgets.get(widgets.size() - 1);
    }

    private Uri photo(int color) throws Exception {
        // Each color gets its own file, so two photos in one test do not overwrite each other.
        File file = new File(app.getCacheDir(), "photo" + color + ".png");
        // A 40 by 30 bitmap of one solid color, so the color can be looked up in the rendered
        // widget.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void everyTypeRendersFromTheSettingsItsScreenSaved() throws Exception {
        // Granting location, contacts and activity recognition lets the weather, contact and step
        // types finish without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACTIVITY_RECOGNITION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.86);
        here.setLongitude(2.35);
        // The simulated fix at 48.86, 2.35 is what the location screen stores and the final
        // assertion reads back.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Robolectric.setupContentProvider(ContactLoaderTest.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        // The error drawable is what a failed render shows, so each widget must differ from it.
        Bitmap error = BitmapFactory.decodeResource(app.getResources(), R.drawable.im_error);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView types = main.findViewById(R.id.lv_widget);

        for (int type = 1; type <= 13; type++) {
            // List position type - 1 holds widget type type; the same number is passed as the row
            // id.
            types.performItemClick(null, type - 1, type - 1);
            Activity screen = launch(shadowOf(app).getNextStartedActivity());
            switch (type) {
                case 1:
                    // a second city, picked in the time zone list
                    screen.findViewById(R.id.tv_city).performClick();
                    // Peek keeps the zone request pending, so answer below can return the picked
                    // zone to the clock screen.
                    Activity zones = launch(shadowOf(screen).peekNextStartedActivityForResult().intent);
                    ((ListView) zones.findViewById(R.id.lv_zone)).performItemClick(null, 0, 0);
                    answer(screen, Activity.RESULT_OK, shadowOf(zones).getResultIntent());
                    break;
                case 4:
                    screen.findViewById(R.id.tv_photo).performClick();
                    answer(screen, Activity.RESULT_OK, new Intent().setData(photo(Color.GREEN)));
                    break;
                case 5:
                case 6:
                    ((EditText) screen.findViewById(R.id.edt_text)).setText("Words");
                    break;
                case 13:
                    // The contact type opens a dialog first; this waits until it closes, and
                    // throws if no dialog was shown.
                    TestUtil.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
                    break;
            }
            screen.findViewById(R.id.tv_add_widget).performClick();
            WidgetSettings saved = pin(app);

            assertEquals(type, saved.getType());
            assertTrue(saved.getWidgetId() > 0);
            // Rendering from the stored settings, not from the screen, shows the saved settings
            // are enough to draw the widget.
            assertFalse("type " + type, BaseProvider.renderBitmap(app, saved).sameAs(error));
        }
        ArrayList<WidgetSettings> widgets = AppPrefs.getWidgets(app);
        // Widgets are stored in order, so index type - 1 is that type's widget: the clock holds
        // its first city plus the picked zone.
        assertEquals(2, widgets.get(0).getClocks().size());
        assertEquals(1, widgets.get(3).getPhotos().size());
        assertEquals("Words", widgets.get(4).getNote());
        assertEquals("Words", widgets.get(5).getQuote());
        assertTrue(AppPrefs.getBoolean(app, "key_step_service"));
        assertEquals(48.86, AppPrefs.getLocation(app).latitude, 0.001);
        assertEquals(1, widgets.get(12).getContacts().size());
        ArrayList<String> services = new ArrayList<>();
        // Drains every started service, since the step service may have started among others.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.contains(CountStepService.class.getName()));
    }

    @Test
    public void countDownAndDayCounterPhotoLayoutsDrawThePickedPhotos() throws Exception {
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        ListView types = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.lv_widget);
        for (int type = 10; type <= 11; type++) {
            types.performItemClick(null, type - 1, type - 1);
            Activity screen = launch(shadowOf(app).getNextStartedActivity());
            // Layout 6 of the count down (rotated photo), Layout 2 of the day counter (two photos)
            for (int i = type == 10 ? 5 : 1; i > 0; i--) screen.findViewById(R.id.tv_style).performClick();
            screen.findViewById(R.id.tv_photo).performClick();
            answer(screen, Activity.RESULT_OK, new Intent().setData(photo(Color.GREEN)));
            if (type == 11) {
                screen.findViewById(R.id.tv_photo_2).performClick();
                answer(screen, Activity.RESULT_OK, new Intent().setData(photo(Color.RED)));
            }
            screen.findViewById(R.id.tv_add_widget).performClick();
            HashSet<Integer> shown = new HashSet<>();
            Bitmap widget = BaseProvider.renderBitmap(app, pin(app));
            // Sampling every fourth pixel collects the colors the rendered widget shows.
            for (int y = 0; y < widget.getHeight(); y += 4)
                for (int x = 0; x < widget.getWidth(); x += 4) shown.add(widget.getPixel(x, y));
            assertTrue("type " + type, shown.contains(Color.GREEN));
            // Red, the second photo, must appear for the day counter only.
            assertEquals("type " + type, type == 11, shown.contains(Color.RED));
        }
    }

    @Test
    public void theTimeZoneSearchFindsACityByItsName() throws Exception {
        // data_pos 1 is carried through and comes back unchanged in the result.
        Activity zones = launch(new Intent(app, TimeZoneActivity.class).putExtra("data_pos", 1));
        EditText search = zones.findViewById(R.id.edt_search);
        ListView list = zones.findViewById(R.id.lv_zone);
        search.setText("new york");
        // The search ignores case and matches the city name, so new york finds America/New_York.
        assertEquals("America/New_York", list.getItemAtPosition(0));
        search.setText("Tokyo");
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);

        Intent result = shadowOf(zones).getResultIntent();
        // The picked zone comes back as ClockItem JSON under result_one.
        assertEquals("Asia/Tokyo", new Gson().fromJson(result.getStringExtra("result_one"), ClockItem.class).timeZoneId);
        assertEquals(1, result.getIntExtra("data_pos", 0));
    }
}

/*
 * Drives whole widget flows through Robolectric's AppWidgetManager shadow. A tap on a placed note
 * widget opens its setup screen, which saves an edit; deleting a widget removes its stored
 * settings and stops the step service; the repeating timer redraws placed widgets except photos.
 * The place helper is the shared setup: it binds a new widget id to a provider and appends the
 * settings to the list AppPrefs stores, which providers, the timer and setup screens all read
 * back.
 */
package com.talvinor.topwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvinor.topwidgets.W_note.NoteSetupActivity;
import com.talvinor.topwidgets.broadcast.MyTimerBroadcast;
import com.talvinor.topwidgets.helpers.AppPrefs;
import com.talvinor.topwidgets.model.WidgetSettings;
import com.talvinor.topwidgets.provider.BaseProvider;
import com.talvinor.topwidgets.provider.ProviderOne;
import com.talvinor.topwidgets.provider.ProviderThr;
import com.talvinor.topwidgets.service.CountStepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetLifecycleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    /**
     * The shadow creates widget ids and returns the views last pushed for each one.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(manager);

    /**
     * The widget id comes from the shadow, with layout_photo as the layout; the stored list is
     * read, extended and written back, so each call adds one entry and keeps those already saved.
     */
    private WidgetSettings place(int type, Class<? extends BaseProvider> provider) {
        WidgetSettings item = new WidgetSettings(type);
        item.setWidgetId(widgets.createWidget(provider, R.layout.layout_photo));
        ArrayList<WidgetSettings> items = AppPrefs.getWidgets(app);
        items.add(item);
        AppPrefs.saveWidgets(app, items);
        return item;
    }

    /**
     * Inflates the views last sent for the widget and returns im_photo, the view the tests click
     * and whose bitmap they read.
     */
    private ImageView image(WidgetSettings item) {
        return widgets.getViewFor(item.getWidgetId()).findViewById(R.id.im_photo);
    }

    @Test
    public void aTapOpensTheWidgetsScreenWhichSavesTheEdit() throws Exception {
        WidgetSettings note = place(5, ProviderOne.class);
        // The widget has no views until updateAppWidget pushes them, so the click below depends on
        // this call.
        manager.updateAppWidget(note.getWidgetId(), BaseProvider.buildRemoteViews(app, note));
        // The click fires the pending intent set on the image, and the next started activity is
        // the one it opened.
        image(note).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteSetupActivity.class.getName(), opened.getComponent().getClassName());

        Activity screen = SetupScreensTest.launch(opened);
        // an edit passes the splash ad first
        assertEquals(SplashActivity2.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ((EditText) screen.findViewById(R.id.edt_text)).setText("Edited");
        // TestUtil.waitForWidget runs the save click and waits on this widget id before the stored
        // list is read below.
        TestUtil.waitForWidget(app, note.getWidgetId(), () -> screen.findViewById(R.id.tv_add_widget).performClick());
        List<WidgetSettings> saved = AppPrefs.getWidgets(app);
        // One entry, not two: saving the edit replaces this widget's settings instead of adding a
        // new entry.
        assertEquals(1, saved.size());
        assertEquals("Edited", saved.get(0).getNote());
    }

    @Test
    public void deletingAWidgetDropsItsSettingsAndStopsTheStepService() {
        // startCommand(0, 1) passes no flags and start id 1; the running service registers a
        // sensor listener, which the next lines confirm.
        ServiceController<CountStepService> service = Robolectric.buildService(CountStepService.class).create().startCommand(0, 1);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        assertTrue(sensors.hasListener(service.get()));
        WidgetSettings steps = place(7, ProviderOne.class);
        WidgetSettings note = place(5, ProviderOne.class);
        // The flag is set to true so that the check below shows deletion cleared it.
        AppPrefs.putBoolean(app, "key_step_service", true);
        // Sends the deletion broadcast straight to onReceive, naming only the step widget's id.
        new ProviderOne().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, steps.getWidgetId()));

        // The note widget's settings remain, as the only entry left.
        assertEquals(note.getWidgetId(), AppPrefs.getWidgets(app).get(0).getWidgetId());
        assertEquals(1, AppPrefs.getWidgets(app).size());
        assertFalse(AppPrefs.getBoolean(app, "key_step_service"));
        // The shadow records the stopService call but does not destroy the service, so the test
        // destroys it by hand below.
        assertEquals(CountStepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // the stopped service lets go of the step sensor
        service.destroy();
        assertFalse(sensors.hasListener(service.get()));
    }

    @Test
    public void theTimerRedrawsThePlacedWidgetsButPhotos() throws Exception {
        WidgetSettings note = place(5, ProviderOne.class);
        WidgetSettings photo = place(4, ProviderThr.class);
        // The repeating alarm's 60-second interval and saved intent are read back from the alarm
        // shadow.
        MyTimerBroadcast.scheduleTimer(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(60_000L, alarm.interval);
        // The shadow never fires alarms, so the alarm's intent is delivered to the receiver by
        // hand.
        new MyTimerBroadcast().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

        // The note widget now shows an 800-wide rendered card.
        assertEquals(800, ((BitmapDrawable) image(note).getDrawable()).getBitmap().getWidth());
        // The photo widget's image is narrower than a rendered card, so the timer did not redraw
        // it.
        assertTrue(((BitmapDrawable) image(photo).getDrawable()).getBitmap().getWidth() < 800);
    }
}

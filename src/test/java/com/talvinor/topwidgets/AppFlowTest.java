/*
 * Robolectric tests that drive whole user flows through the app's screens against one shared test
 * application: the splash hand-over, ads around the splash, the premium lock on adding a widget,
 * the result of the settings screen and the notification switch. Screens receive their widget as
 * WidgetSettings JSON built by forWidget. Screen-to-screen results are played out with
 * SetupScreensTest.launch and answer, so a pending request for a result must be left in place
 * until answer consumes it. Looper idling stands in for elapsed time wherever a screen waits on a
 * delay.
 */
package com.talvinor.topwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.topwidgets.W_color_clock.ColorClockActivity;
import com.talvinor.topwidgets.W_note.NoteSetupActivity;
import com.talvinor.topwidgets.W_color_clock.utils.ColorClockPresets;
import com.talvinor.topwidgets.base.BaseSettingActivity;
import com.talvinor.topwidgets.broadcast.MyTimerBroadcast;
import com.talvinor.topwidgets.dialog.PremiumDialog;
import com.talvinor.topwidgets.helpers.AppPrefs;
import com.talvinor.topwidgets.model.WidgetSettings;
import com.talvinor.topwidgets.rm.MyApp;
import com.talvinor.topwidgets.rm.remote.AdPolicy;
import com.talvinor.topwidgets.service.MyService;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gson turns the settings into JSON under the extra key the setup screens read back, so
     * WidgetSettings must round-trip through Gson.
     */
    private static Intent forWidget(WidgetSettings settings) {
        return new Intent().putExtra("data_item_widget", new Gson().toJson(settings));
    }

    @Test
    public void theSplashHandsOverToMainActivity() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing has started yet, so the hand-over waits on the main looper rather than running
        // during setup.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Four seconds of looper time let the splash's count down run out and start the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of true makes this pass only if the extra is present and false; a missing
        // extra would fail it.
        assertFalse(main.getBooleanExtra(".data_show_ads_fist", true));
    }

    @Test
    public void aWatchedSplashAdIsNotFollowedByASecondAd() throws Exception {
        ((MyApp) app).preloadAds(app);
        // Idling runs the load callbacks the preload posted, so the interstitial is ready before
        // the splash shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IronSource.isInterstitialReady());
        WidgetSettings note = new WidgetSettings(5);
        note.setWidgetId(1);
        // With data_flag_change set on widget 1, the note screen starts the splash for a result
        // before editing.
        Activity screen = SetupScreensTest.launch(forWidget(note).putExtra("data_flag_change", true)
                .setClass(app, NoteSetupActivity.class));
        // Peek leaves the request pending, so answer below can still consume it and deliver the
        // splash's result.
        Activity splash = SetupScreensTest.launch(shadowOf(screen).peekNextStartedActivityForResult().intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // the loaded stand-in ad was shown and dismissed: the edit screen gets no second one
        assertTrue(splash.isFinishing());
        Intent result = shadowOf(splash).getResultIntent();
        assertFalse(result.getBooleanExtra(".data_show_ads_fist", true));
        SetupScreensTest.answer(screen, Activity.RESULT_OK, result);
        // The interstitial is still ready afterwards, so the edit screen did not show an ad on
        // receiving the result.
        assertTrue(IronSource.isInterstitialReady());
    }

    @Test
    public void thePremiumStyleStaysLockedWhileUnpaid() {
        // Pin support must be on, or Add widget never gets as far as the premium check.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        ColorClockActivity screen = Robolectric.buildActivity(ColorClockActivity.class, forWidget(new WidgetSettings(9))).setup().get();
        WidgetSettings premium = new WidgetSettings(9);
        // The settings returned below carry style 7, which this test treats as the premium style.
        premium.setStyle(7);
        // Opens the clock settings screen for a result, which answer then completes with the
        // premium style.
        screen.onSettingClock(null);
        SetupScreensTest.answer(screen, Activity.RESULT_OK, forWidget(premium));
        screen.findViewById(R.id.tv_add_widget).performClick();

        PremiumDialog dialog = (PremiumDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // FLAG_NO_CREATE yields null while no timer broadcast exists; the pin request registers
        // that broadcast as its callback, so null means no pin was requested.
        assertNull(PendingIntent.getBroadcast(app, 0, new Intent(app, MyTimerBroadcast.class), PendingIntent.FLAG_NO_CREATE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // the settings screen of the color clock went first
        while (!settings.getComponent().getClassName().equals(SettingActivity.class.getName())) {
            settings = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(settings.getBooleanExtra("data_premium", false));

        // the store here never reports a purchase: the purchase stays unpaid
        Robolectric.buildActivity(SettingActivity.class, settings).setup();
        // Building SettingActivity with the premium extra reaches the store, which reports itself
        // unavailable here.
        assertEquals(app.getString(R.string.store_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(AdPolicy.isAdsRemoved(app));

        // Marking ads removed directly unlocks the style, and the next Add widget registers the
        // pin callback.
        AdPolicy.setAdsRemoved(app, true);
        screen.findViewById(R.id.tv_add_widget).performClick();
        assertNotNull(PendingIntent.getBroadcast(app, 0, new Intent(app, MyTimerBroadcast.class), PendingIntent.FLAG_NO_CREATE));
    }

    @Test
    public void theSettingsScreenReturnsThePickedBackgroundAndFont() {
        Activity screen = Robolectric.buildActivity(BaseSettingActivity.class, forWidget(new WidgetSettings(5))).setup().get();
        RecyclerView options = screen.findViewById(R.id.rv_option);
        // Picks the background at option 1, then switches to the second section and picks option 0
        // there.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((ViewGroup) screen.findViewById(R.id.ll_section)).getChildAt(1).performClick();
        // A measure and layout pass is needed so the section's new items have view holders before
        // position 0 is clicked.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        screen.findViewById(R.id.tv_done).performClick();

        WidgetSettings result = new Gson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("data_item_widget"), WidgetSettings.class);
        // Option 1 of the first section maps to preset color 1, and option 0 of the second section
        // maps to the Arial font file.
        assertEquals(ColorClockPresets.getColorList().get(1).startColor, result.getBgStartColor());
        assertEquals("Arial.ttf", result.getFontFile());
    }

    @Test
    public void theNotificationSwitchIsKeptAndReachesTheService() {
        // Without extras the notification switch starts checked, so one click turns it off.
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton notification = screen.findViewById(R.id.sw_notification);
        assertTrue(notification.isChecked());
        notification.performClick();
        assertFalse(AppPrefs.isNotificationEnabled(app));
        // The change both persists to AppPrefs and restarts MyService so the service picks it up.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

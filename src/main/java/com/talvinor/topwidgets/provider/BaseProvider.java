/*
 * Turns stored WidgetSettings into bitmaps and pushes them into home-screen widgets. renderBitmap
 * picks a renderer by the item's type and size. buildRemoteViews wraps the image in a layout whose
 * tap opens that type's setup screen, passing the item along as JSON. updateWidget renders one
 * widget on a new thread and applies the result through a Handler; updateAll renders every stored
 * widget on the calling thread. Each broadcast received restarts the step service when its flag is
 * set, starts the timer, and refreshes all widgets. Deleting widgets removes their stored
 * settings.
 */
package com.talvinor.topwidgets.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_analog_clock.AnalogClockActivity;
import com.talvinor.topwidgets.W_analog_clock.render.AnalogClockRenderer;
import com.talvinor.topwidgets.W_calendar.CalendarSetupActivity;
import com.talvinor.topwidgets.W_calendar.utils.CalendarRenderer;
import com.talvinor.topwidgets.W_clock.ClockSetupActivity;
import com.talvinor.topwidgets.W_clock.utils.ClockRenderer;
import com.talvinor.topwidgets.W_color_clock.ColorClockActivity;
import com.talvinor.topwidgets.W_color_clock.utils.ColorClockPresets;
import com.talvinor.topwidgets.W_contact.ActivityShowContact;
import com.talvinor.topwidgets.W_contact.loader.AvatarRenderer;
import com.talvinor.topwidgets.W_count_down.CountDownActivity;
import com.talvinor.topwidgets.W_count_down.widget.CountDownRenderer;
import com.talvinor.topwidgets.W_daycounter.DaysCounterActivity;
import com.talvinor.topwidgets.W_daycounter.render.DayCounterRenderer;
import com.talvinor.topwidgets.W_digital_clock.DigitClockSetupActivity;
import com.talvinor.topwidgets.W_digital_clock.utils.DigitClockRenderer;
import com.talvinor.topwidgets.W_note.NoteSetupActivity;
import com.talvinor.topwidgets.W_note.utils.NoteRenderer;
import com.talvinor.topwidgets.W_photo.PhotoSetupActivity;
import com.talvinor.topwidgets.W_photo.utils.PhotoRenderer;
import com.talvinor.topwidgets.W_pin.PinSetupActivity;
import com.talvinor.topwidgets.W_pin.utils.PinRenderer;
import com.talvinor.topwidgets.W_quote.QuoteSetupActivity;
import com.talvinor.topwidgets.W_quote.utils.QuoteRenderer;
import com.talvinor.topwidgets.W_weather.model.LocationResult;
import com.talvinor.topwidgets.W_weather.utils.WeatherRenderer;
import com.talvinor.topwidgets.broadcast.MyTimerBroadcast;
import com.talvinor.topwidgets.model.WidgetSettings;
import com.talvinor.topwidgets.helpers.AppPrefs;
import com.talvinor.topwidgets.service.CountStepService;
import com.google.gson.Gson;

import java.util.ArrayList;

public class BaseProvider extends AppWidgetProvider {

    /**
     * Starts at 1 from the constructor; subclasses overwrite it in onEnabled.
     */
    int size;

    public BaseProvider() {
        this.size = 1;
    }

    /**
     * Picks a renderer by item type (1–13) and size, where any size other than 1 or 2 uses size
     * three. An unmatched type, an empty clock or photo list, or a failed package check falls
     * through to the im_error bitmap.
     */
    public static Bitmap renderBitmap(Context context, WidgetSettings item) {
        // The running package name is compared with a fixed value. On a mismatch the whole switch
        // is skipped and the im_error bitmap is returned for every type.
        String pname = context.getPackageName() ;
        // Widgets are only rendered when running under the original package
        if (pname.equals("com.example.topwidgets"))
            switch (item.getType()) {
                case 1:
                    // Size 1 draws only the first clock, using its time zone and title; sizes 2
                    // and 3 take the whole list.
                    if (item.getClocks().size() > 0) {
                        if (item.getSize() == 1) {
                            return ClockRenderer.drawStyleOne(context, true, item.getClocks().get(0).timeZoneId, item.getClocks().get(0).title);
                        } else {
                            if (item.getSize() == 2) {
                                return ClockRenderer.drawStyleTwo(context, item.getClocks());
                            }
                            return ClockRenderer.drawStyleThree(context, item.getClocks());
                        }
                    }
                    break;

                case 2:
                    return PinRenderer.draw(context, item);

                case 3:
                    if (item.getSize() == 1) {
                        return CalendarRenderer.drawStyleOne(context, null, item);
                    } else {
                        if (item.getSize() == 2) {
                            return CalendarRenderer.drawStyleTwo(context, null, item);
                        }
                        return CalendarRenderer.drawStyleThree(context, null, item);
                    }

                case 4:
                    if (item.getPhotos().size() > 0) {
                        // The photo shown is chosen by getPhotoIndex, so that index is expected to
                        // lie within the photo list.
                        return PhotoRenderer.draw(context, item.getPhotos().get(item.getPhotoIndex()), item.getSize());
                    } else {
                        break;
                    }

                case 5: {
                    if (item.getSize() == 1) {
                        return NoteRenderer.drawStyleOne(context, item);
                    }
                    if (item.getSize() == 2) {
                        return NoteRenderer.drawStyleTwo(context, item);
                    }

                    return NoteRenderer.drawStyleThree(context, item);
                }

                case 6:
                    if (item.getSize() == 1)
                        return QuoteRenderer.drawStyleOne(context, item);
                    else if (item.getSize() == 2)
                        return QuoteRenderer.drawStyleTwo(context, item);
                    else
                        return QuoteRenderer.drawStyleThree(context, item);

                case 7:
                    // The digital clock is drawn with the step count read from AppPrefs at render
                    // time.
                    return DigitClockRenderer.draw(context, item, AppPrefs.getStepCount(context));

                case 8:
                    // The weather renderer uses the saved location for every size.
                    LocationResult location = AppPrefs.getLocation(context);
                    if (item.getSize() == 1)
                        return WeatherRenderer.drawStyleOne(context, location);
                    if (item.getSize() == 2)
                        return WeatherRenderer.drawStyleTwo(context, location);
                    return WeatherRenderer.drawStyleThree(context, location);

                case 9:
                    return ColorClockPresets.createBitmap(context, item.getSize(), item);

                case 10:
                    return CountDownRenderer.drawWidgetByType(context, item.getSize(), item);

                case 11:
                    return DayCounterRenderer.renderDefaultWidget(context, item.getSize(), item);

                case 12:
                    return AnalogClockRenderer.draw(context, item);

                case 13:
                    return AvatarRenderer.renderCard(context, item);
            }
        // Reached by the package mismatch, an unmatched type, or the break on an empty clock or
        // photo list.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.im_error);
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, WidgetSettings item) {
        // The Handler is built without an explicit Looper, so it binds to the calling thread's
        // looper. The caller must therefore run on a looper thread, such as the main thread. The
        // callback builds the views and calls updateAppWidget on that thread.
        Handler handler = new Handler(msg -> {
            RemoteViews remoteViews = buildRemoteViews(context, item);
            remoteViews.setImageViewBitmap(R.id.im_photo, (Bitmap) msg.obj);
            appWidgetManager.updateAppWidget(item.getWidgetId(), remoteViews);
            return true;
        });

        // Rendering runs on a new thread, and the bitmap travels back to the Handler in msg.obj.
        Thread updateTask = new Thread(() -> {
            Message msg = new Message();
            msg.obj = renderBitmap(context, item);
            handler.sendMessage(msg);
        });
        updateTask.start();

    }


    public static void updateAll(Context context, boolean allWidget)
    {
        ArrayList<WidgetSettings> allItems = AppPrefs.getWidgets(context);
        if (allItems.size() == 0)
            return;
        for (int x = 0; x < allItems.size(); x++) {
            // With allWidget false, type 4 photo widgets are skipped and keep their last image;
            // onReceive always passes true.
            if (allWidget || (allItems.get(x).getType() != 4)) {
                RemoteViews remoteViews = buildRemoteViews(context, allItems.get(x));
                // Unlike updateWidget, this renders on the calling thread, one widget after
                // another.
                remoteViews.setImageViewBitmap(R.id.im_photo, renderBitmap(context, allItems.get(x)));
                AppWidgetManager.getInstance(context).updateAppWidget(allItems.get(x).getWidgetId(), remoteViews);
            }
        }
    }

    public static RemoteViews buildRemoteViews(Context context, WidgetSettings item) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_photo);
        // The intent carries the full settings as JSON and a true data_flag_change extra. Type 8
        // and any unmatched type have no case, so no target class is set for them.
        Intent intent = new Intent();
        intent.putExtra("data_item_widget", new Gson().toJson(item));
        intent.putExtra("data_flag_change", true);
        switch (item.getType()) {
            case 1:
                intent.setClass(context, ClockSetupActivity.class);
                break;
            case 3:
                intent.setClass(context, CalendarSetupActivity.class);
                break;
            case 5:
                intent.setClass(context, NoteSetupActivity.class);
                break;
            case 2:
                intent.setClass(context, PinSetupActivity.class);
                break;
            case 4:
                intent.setClass(context, PhotoSetupActivity.class);
                break;
            case 6:
                intent.setClass(context, QuoteSetupActivity.class);
                break;
            case 7:
                intent.setClass(context, DigitClockSetupActivity.class);
                break;
            case 9:
                intent.setClass(context, ColorClockActivity.class);
                break;
            case 10:
                intent.setClass(context, CountDownActivity.class);
                break;
            case 11:
                intent.setClass(context, DaysCounterActivity.class);
                break;
            case 12:
                intent.setClass(context, AnalogClockActivity.class);
                break;
            case 13:
                intent.setClass(context, ActivityShowContact.class);
                break;
        }
        // NEW_TASK is required because the activity is started from a widget rather than from an
        // activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The widget id is used as the request code so each widget gets its own PendingIntent.
        // With FLAG_UPDATE_CURRENT, a shared code would let one widget's JSON overwrite another's;
        // widgets 5 and 7 instead keep separate extras.
        remoteViews.setOnClickPendingIntent(R.id.im_photo, PendingIntent.getActivity(context, item.getWidgetId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return remoteViews;
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // The stored list is loaded once, the matching entries are removed from it, and it is
        // saved once after all ids are handled.
        ArrayList<WidgetSettings> items = AppPrefs.getWidgets(context);

        for (int id : appWidgetIds) {
            for (WidgetSettings item : items) {
                if (item.getWidgetId() == id) {
                    // Deleting a type 7 widget stops CountStepService and clears key_step_service,
                    // so onReceive no longer restarts the service.
                    if (item.getType() == 7) {
                        context.stopService(new Intent(context, CountStepService.class));
                        AppPrefs.putBoolean(context, "key_step_service",false);
                    }
                    // The break right after remove leaves the inner loop before the iterator
                    // advances again, which would otherwise fail after the list was changed. Only
                    // the first entry with that id is removed.
                    items.remove(item);
                    break;
                }
            }
        }

        AppPrefs.saveWidgets(context, items);

    }


    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);

        // On every broadcast this provider receives, the service is restarted when the flag is
        // set. From Android O onward this must go through startForegroundService.
        if (AppPrefs.getBoolean(context, "key_step_service")) {
            Intent i = new Intent(context, CountStepService.class);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }
        }

        // Every broadcast also starts the timer and redraws all widgets, photo widgets included.
        MyTimerBroadcast.startTimer(context);
        updateAll(context, true);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Nothing is added here; the refresh comes from the updateAll call in onReceive, which
        // runs after super.onReceive has dispatched to this method.
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }
}

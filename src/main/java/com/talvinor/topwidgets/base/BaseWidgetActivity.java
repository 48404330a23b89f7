/*
 * Shared setup screen for a widget, before or after it is placed. onCreate may route through the
 * splash and seeds a new widget's colors; for this class alone it also builds the layout.
 * Subclasses set their own layout and call setupSizePreview, which binds the size cards that
 * updatePreview fills. The show* helpers reveal hidden fields, push each edit into widgetSettings
 * and redraw. widgetSettings is this screen's single copy: the settings screen (request code 1)
 * replaces it, and onAddWidget either saves it over the stored widget or sends it with a pin
 * request.
 */
package com.talvinor.topwidgets.base;

import android.app.PendingIntent;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.SplashActivity2;
import com.talvinor.topwidgets.W_color_clock.utils.ColorClockPresets;
import com.talvinor.topwidgets.W_note.adapter.PreviewAdapter;
import com.talvinor.topwidgets.broadcast.MyTimerBroadcast;
import com.talvinor.topwidgets.helpers.AppPrefs;
import com.talvinor.topwidgets.model.ColorItem;
import com.talvinor.topwidgets.model.WidgetSettings;
import com.talvinor.topwidgets.provider.BaseProvider;
import com.talvinor.topwidgets.provider.ProviderOne;
import com.talvinor.topwidgets.provider.ProviderThr;
import com.talvinor.topwidgets.provider.ProviderTwo;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.function.Consumer;
import java.util.function.LongConsumer;

/**
 * A widget's setup screen: its preview, the settings screen (request code 1) and adding the
 * widget. Opened by itself (the weather widget) it shows the plain preview of the three sizes.
 */
public class BaseWidgetActivity extends BaseDataActivity {
    /**
     * Set by setupSizePreview, and updatePreview writes into it, so it must be set before the
     * first three-card redraw.
     */
    private PreviewAdapter previewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; after a configuration change savedInstanceState is
        // non-null, so the splash isn't started again.
        if (editMode && savedInstanceState == null) {
            // A tap on a placed widget passes the splash ad first.
            startActivityForResult(new Intent(this, SplashActivity2.class), 2);
        }
        if (!editMode) {
            // A new widget starts on a random background with white text.
            ArrayList<ColorItem> colorItems = ColorClockPresets.getColorList();
            // Shuffling and taking the first entry picks one preset at random; its gradient type
            // is copied along with both colors.
            Collections.shuffle(colorItems);
            widgetSettings.setBgStartColor(colorItems.get(0).startColor);
            widgetSettings.setBgEndColor(colorItems.get(0).endColor);
            widgetSettings.setBgGradientType(colorItems.get(0).gradientType);
            widgetSettings.setColor(Color.WHITE);
        }
        // Subclasses build their own layout after super.onCreate; this branch covers the class
        // opened directly, which has no settings button.
        if (getClass() == BaseWidgetActivity.class) {
            setContentView(R.layout.activity_widget_setup);
            findViewById(R.id.tv_setting).setVisibility(View.GONE);
            setupSizePreview(new PreviewAdapter(null));
        }
    }

    /**
     * Shows the size cards; only a widget not yet placed changes size by scrolling them.
     */
    protected void setupSizePreview(PreviewAdapter adapter) {
        previewAdapter = adapter;
        ((TextView) findViewById(R.id.tv_t)).setText(getResources().getStringArray(R.array.widget_types)[widgetSettings.getType() - 1]);
        RecyclerView rvPreview = findViewById(R.id.rv_preview);
        rvPreview.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPreview.setLayoutManager(layoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();
        // Snapping leaves one card centred, and that is the card the scroll listener reads.
        snapHelper.attachToRecyclerView(rvPreview);
        if (!editMode) {
            rvPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    View centerView = snapHelper.findSnapView(layoutManager);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && centerView != null) {
                        // Card positions 0, 1 and 2 map to sizes 1, 2 and 3, and the size is
                        // stored only when scrolling stops on a card.
                        widgetSettings.setSize(layoutManager.getPosition(centerView) + 1);
                    }
                }
            });
        } else {
            // A placed widget keeps its size, so the list opens on the current card and v_touch is
            // made visible.
            rvPreview.scrollToPosition(widgetSettings.getSize() - 1);
            findViewById(R.id.v_touch).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_add_widget)).setText(R.string.change_widget);
        }
        updatePreview();
    }

    /**
     * Shows a view of the setup layout that starts hidden.
     */
    protected <T extends View> T showView(int id) {
        T view = findViewById(id);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Shows a text field holding value; each edit goes to onChange and redraws the preview.
     */
    protected void showText(int id, int hint, String value, Consumer<String> onChange) {
        EditText field = showView(id);
        field.setHint(hint);
        // The text is set before the watcher is added, so filling in the stored value doesn't call
        // onChange or redraw.
        field.setText(value);
        field.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                onChange.accept(s.toString());
                // Each keystroke starts a fresh three-size render.
                updatePreview();
            }
        });
    }

    /**
     * A button that steps through the layouts 0..count-1.
     */
    protected void showLayoutPicker(int count) {
        TextView button = showView(R.id.tv_style);
        button.setText(getString(R.string.layout_number, widgetSettings.getStyle() + 1));
        button.setOnClickListener(v -> {
            // The style wraps around: with count 3, style 2 goes to 0. The button shows style plus
            // one.
            widgetSettings.setStyle((widgetSettings.getStyle() + 1) % count);
            button.setText(getString(R.string.layout_number, widgetSettings.getStyle() + 1));
            updatePreview();
        });
    }

    /**
     * Asks for a day, starting at time; onPicked gets that day's midnight.
     */
    protected void pickDate(long time, LongConsumer onPicked) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        new DatePickerDialog(this, (picker, year, month, day) -> {
            // The dialog's month is 0-based like Calendar's, so it is passed through unchanged.
            calendar.set(year, month, day, 0, 0, 0);
            onPicked.accept(calendar.getTimeInMillis());
            updatePreview();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Copies a picked image into the app's files, where the renderers read it; null when it can't
     * be read.
     */
    protected String copyPhoto(Uri uri) {
        // nanoTime gives each call its own file name, so successive picks never share a path.
        File file = new File(getFilesDir(), "photo_" + System.nanoTime() + ".jpg");
        try (InputStream input = getContentResolver().openInputStream(uri)) {
            // The content resolver can return null when the provider gives no stream.
            if (input == null) return null;
            Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Draws the three size cards off the main thread, as the widget itself will be drawn.
     */
    public void updatePreview() {
        // Serialized once on the calling thread, so the worker draws from a snapshot and later
        // edits to widgetSettings can't change a render in progress.
        String json = new Gson().toJson(widgetSettings);
        // Bound to the calling thread's looper (the main thread), so setBitmaps runs there once
        // the worker posts its result.
        Handler handler = new Handler(msg -> {
            Bitmap[] bitmaps = (Bitmap[]) msg.obj;
            previewAdapter.setBitmaps(bitmaps[0], bitmaps[1], bitmaps[2]);
            return true;
        });
        new Thread(() -> {
            Bitmap[] bitmaps = new Bitmap[3];
            for (int i = 0; i < 3; i++) {
                // Each size gets a separate copy, so setSize here never changes widgetSettings or
                // the other two renders.
                WidgetSettings item = new Gson().fromJson(json, WidgetSettings.class);
                item.setSize(i + 1);
                bitmaps[i] = BaseProvider.renderBitmap(this, item);
            }
            // bitmaps[0..2] hold sizes 1..3 in card order; the handler never checks the message's
            // what value.
            handler.obtainMessage(1, bitmaps).sendToTarget();
        }).start();
    }

    /**
     * Opens the settings screen of backgrounds, fonts and colors.
     */
    public void onSettingClick(View view) {
        Intent intent = new Intent(this, BaseSettingActivity.class);
        intent.putExtra("data_item_widget", new Gson().toJson(widgetSettings));
        // onActivityResult reads request code 1 as the returned settings.
        startActivityForResult(intent, 1);
    }

    /**
     * An edited widget is saved and redrawn; a new one is pinned on the provider of its size and
     * stored by MyTimerBroadcast under the id the launcher's callback brings.
     */
    public void onAddWidget(View view) {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        if (editMode) {
            ArrayList<WidgetSettings> items = AppPrefs.getWidgets(this);
            // Every stored entry with the same widget id is replaced; with no match, the list is
            // saved unchanged and only the placed widget redraws.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getWidgetId() == widgetSettings.getWidgetId()) {
                    items.set(i, widgetSettings);
                }
            }
            AppPrefs.saveWidgets(this, items);
            BaseProvider.updateWidget(getApplicationContext(), manager, widgetSettings);
        } else {
            // Sizes 2 and 3 have their own providers; any other size uses ProviderOne.
            Class<?> provider = widgetSettings.getSize() == 2 ? ProviderTwo.class
                    : widgetSettings.getSize() == 3 ? ProviderThr.class : ProviderOne.class;
            Intent callback = new Intent(this, MyTimerBroadcast.class);
            callback.putExtra("data_item_widget", new Gson().toJson(widgetSettings));
            // With request code 0 and FLAG_UPDATE_CURRENT, a later pin request replaces the extras
            // of an earlier pending callback, so the newest settings are sent.
            PendingIntent pending = PendingIntent.getBroadcast(this, 0, callback, PendingIntent.FLAG_UPDATE_CURRENT);
            // requestPinAppWidget returns false when the launcher can't pin widgets; the screen
            // then shows a message and stays open instead of finishing.
            if (!manager.requestPinAppWidget(new ComponentName(this, provider), null, pending)) {
                Toast.makeText(this, R.string.pin_unsupported, Toast.LENGTH_LONG).show();
                return;
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without RESULT_OK or without data, such as leaving the settings screen without
        // Done, leaves widgetSettings untouched.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == 1) {
            widgetSettings = new Gson().fromJson(data.getStringExtra("data_item_widget"), WidgetSettings.class);
            updatePreview();
        } else if (requestCode == 2 && data.getBooleanExtra(".data_show_ads_fist", false)) {
            // Request 2 is the splash started in onCreate, which asks for an ad through this
            // extra.
            showInterstitial();
        }
    }
}

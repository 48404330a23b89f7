/*
 * Sets up a color clock widget with a horizontal, page-snapping preview that shows the widget at
 * three sizes, each drawn as a bitmap from the shared widgetSettings. For a new widget (id 0), the
 * snapped page picks the size and a random color preset is applied; an existing widget stays fixed
 * at its saved size. Preview taps open the time zone picker, and its result ends in updatePreview.
 * updatePreview renders the three bitmaps on a worker thread and hands them to the adapter through
 * a Handler. Adding a widget with style 7 is gated on ads being removed.
 */
package com.talvinor.topwidgets.W_color_clock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.SettingActivity;
import com.talvinor.topwidgets.W_clock.TimeZoneActivity;
import com.talvinor.topwidgets.W_clock.model.ClockItem;
import com.talvinor.topwidgets.W_color_clock.utils.ColorClockPresets;
import com.talvinor.topwidgets.W_note.adapter.PreviewAdapter;
import com.talvinor.topwidgets.base.BaseWidgetActivity;
import com.talvinor.topwidgets.dialog.PremiumDialog;
import com.talvinor.topwidgets.model.ColorItem;
import com.talvinor.topwidgets.rm.remote.AdPolicy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class ColorClockActivity extends BaseWidgetActivity {
    /**
     * Preview adapter; it receives the three rendered bitmaps and reports item taps to
     * openTimeZoneActivity.
     */
    public PreviewAdapter styleAdapter;
    /**
     * Latest renders for sizes 1, 2 and 3, written by the worker thread in updatePreview and read
     * on the Handler's thread when its message arrives.
     */
    public Bitmap bitmapOne;
    public Bitmap bitmapTwo;
    public Bitmap bitmapThree;

    /**
     * Starts the time zone picker with request code 656, which onActivityResult matches to read
     * the chosen ClockItem.
     */
    private void openTimeZoneActivity(int key){
        Intent intent = new Intent(ColorClockActivity.this,TimeZoneActivity.class);
        intent.putExtra("data_pos",0);
        startActivityForResult(intent,656);
    }

    private void setupPreview() {
        RecyclerView rvPreview = findViewById(R.id.rv_preview);
        styleAdapter = new PreviewAdapter(this::openTimeZoneActivity);
        rvPreview.setAdapter(styleAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPreview.setLayoutManager(layoutManager);

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPreview);

        // Widget id 0 means a widget not yet placed, so swiping the preview chooses its size.
        if (widgetSettings.getWidgetId() == 0) {
            rvPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View centerView = snapHelper.findSnapView(layoutManager);
                        if (centerView == null)
                            return;

                        // Adapter positions are 0-based and sizes are 1-based, so snapping to the
                        // second page (position 1) gives size 2.
                        int position = layoutManager.getPosition(centerView) + 1;
                        if (position != widgetSettings.getSize()) {
                            widgetSettings.setSize(position);
                        }
                    }
                }
            });
        } else {
            // This is the inverse of the mapping above: a saved size of 3 scrolls to position 2.
            int snapPosIdx = widgetSettings.getSize() - 1;
            rvPreview.scrollToPosition(snapPosIdx);
            View touchView = findViewById(R.id.v_touch);
            touchView.setVisibility(View.VISIBLE);
            // Swallows touches so the size of an existing widget cannot be changed
            touchView.setOnClickListener(vTouch -> {

            });
        }

        if (editMode)
            ((TextView)findViewById(R.id.tv_add_widget)).setText(R.string.change_widget);

        // New widgets and non-edit sessions start from a random color preset with white text,
        // style 0 and fixed fonts; editing an existing widget keeps its saved look.
        if (widgetSettings.getWidgetId() == 0 || !editMode) {
            ArrayList<ColorItem> colorItems = ColorClockPresets.getColorList();
            // Shuffling and then taking index 0 picks one preset at random, so the preset list
            // must not be empty.
            Collections.shuffle(colorItems);
            ColorItem colorItem = colorItems.get(0);
            widgetSettings.setBgStartColor(colorItem.startColor);
            widgetSettings.setBgGradientType(colorItem.gradientType);
            widgetSettings.setBgEndColor(colorItem.endColor);
            widgetSettings.setColor(Color.WHITE);
            widgetSettings.setStyle(0);
            widgetSettings.setFontFile("Arial.ttf");
            widgetSettings.setSecondaryFontFile("dancing.ttf");
        }

        updatePreview();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are read, so a cancelled picker leaves the clock
        // item unchanged.
        if(resultCode==RESULT_OK&&data!=null){
            if(requestCode==656){
                String result=data.getStringExtra("result_one");
                if(result!=null&&!result.isEmpty()){
                    // The picker returns the chosen clock as JSON under "result_one"; a null parse
                    // result is ignored.
                    ClockItem item=new Gson().fromJson(result,ClockItem.class);
                    if(item!=null){
                        widgetSettings.setClockItem(item);
                        // The preview is rebuilt 500 ms later on this thread's looper, not at
                        // once.
                        new Handler().postDelayed(this::updatePreview,500);
                    }
                }
            }
        }
    }

    @Override
    public void onAddWidget(View view) {
        // Style 7 is only available to premium users
        if (widgetSettings.getStyle() == 7 && !AdPolicy.isAdsRemoved(this)) {
            (new PremiumDialog(this, () -> {
                Intent intent = new Intent(this, SettingActivity.class);
                intent.putExtra("data_premium", true);
                startActivity(intent);
            })).show();
        } else {
            // Any other style, or style 7 with ads removed, goes straight to the base add flow.
            super.onAddWidget(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_setup);
        setupPreview();
    }

    public void onSettingClock(View view) {
        Intent intent = new Intent(this, SettingColorClockActivity.class);
        // The whole widgetSettings is sent to the settings screen as JSON, with request code 1.
        intent.putExtra("data_item_widget", new Gson().toJson(widgetSettings));
        startActivityForResult(intent, 1);
    }

    @Override
    public void updatePreview() {
        // This Handler is created on the calling thread, so its callback runs on that thread's
        // looper; from the UI that is the main thread, where the adapter may be touched.
        Handler msgHandler = new Handler((Message msg) -> {
            styleAdapter.setBitmaps(bitmapOne, bitmapTwo, bitmapThree);
            return true;
        });

        // Each call starts a new thread, and the message is sent only after all three bitmaps are
        // assigned.
        Thread thread = new Thread(() -> {
            bitmapOne = ColorClockPresets.createBitmap(this, 1, widgetSettings);
            bitmapTwo = ColorClockPresets.createBitmap(this, 2, widgetSettings);
            bitmapThree = ColorClockPresets.createBitmap(this, 3, widgetSettings);
            msgHandler.sendEmptyMessage(1);
        });
        thread.start();
    }
}

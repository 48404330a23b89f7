/*
 * Edits the clock list of the settings held by BaseWidgetActivity. An empty list first gets the
 * device's zone. The city button opens TimeZoneActivity for one slot, and onActivityResult writes
 * the returned ClockItem into that slot, then refreshes the city text and the preview. The cities
 * are shown as one title per line.
 */
package com.talvinor.topwidgets.W_clock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_clock.model.ClockItem;
import com.talvinor.topwidgets.W_note.adapter.PreviewAdapter;
import com.talvinor.topwidgets.base.BaseWidgetActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Setup of the world clock: up to four cities, picked through TimeZoneActivity.
 */
public class ClockSetupActivity extends BaseWidgetActivity {
    private static final int MAX_CLOCKS = 4;
    private TextView cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setup);
        // This widget has no settings button.
        findViewById(R.id.tv_setting).setVisibility(View.GONE);
        if (widgetSettings.getClocks().isEmpty()) {
            String zone = TimeZone.getDefault().getID();
            // The title is the last part of the zone id with underscores turned to spaces, the
            // same rule TimeZoneActivity uses; "Europe/Paris" gives "Paris".
            widgetSettings.getClocks().add(new ClockItem(zone, zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' ')));
        }
        cityList = showView(R.id.tv_content);
        showView(R.id.tv_city).setOnClickListener(v -> {
            // A full list gets its last city replaced.
            Intent intent = new Intent(this, TimeZoneActivity.class);
            // With fewer than four cities, the slot is one past the end, so the pick is added; two
            // cities give slot 2, and four cities give slot 3.
            intent.putExtra("data_pos", Math.min(widgetSettings.getClocks().size(), MAX_CLOCKS - 1));
            // Request code 3 is the one onActivityResult matches.
            startActivityForResult(intent, 3);
        });
        showCities();
        setupSizePreview(new PreviewAdapter(null));
    }

    private void showCities() {
        StringBuilder text = new StringBuilder();
        for (ClockItem item : widgetSettings.getClocks()) {
            text.append(item.title).append('\n');
        }
        // trim drops the final line break.
        cityList.setText(text.toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            ClockItem item = new Gson().fromJson(data.getStringExtra("result_one"), ClockItem.class);
            int pos = data.getIntExtra("data_pos", 0);
            ArrayList<ClockItem> clocks = widgetSettings.getClocks();
            // The slot comes back from TimeZoneActivity; a slot past the end appends the city, any
            // other slot replaces the city there.
            if (pos < clocks.size()) {
                clocks.set(pos, item);
            } else {
                clocks.add(item);
            }
            showCities();
            updatePreview();
        }
    }
}

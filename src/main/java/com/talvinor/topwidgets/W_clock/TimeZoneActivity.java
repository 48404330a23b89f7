/*
 * Builds a searchable list from TimeZone.getAvailableIDs, keeping only ids that contain a slash
 * and are not under Etc/. A tap turns the id into a ClockItem titled with the id's last part and
 * returns it together with the caller's data_pos. Each keystroke refills the adapter from the full
 * list kept in zones.
 */
package com.talvinor.topwidgets.W_clock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_clock.model.ClockItem;
import com.talvinor.topwidgets.base.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * Picks a city time zone. The pick returns as ClockItem JSON in "result_one", with the caller's
 * "data_pos" handed back.
 */
public class TimeZoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zone);
        // Region/City ids only, so every row names a city.
        ArrayList<String> zones = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            if (id.contains("/") && !id.startsWith("Etc/")) zones.add(id);
        }
        // The adapter gets a copy because ArrayAdapter clears and refills the very list it was
        // given; handing it zones would let a search wipe the source list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(zones));
        ListView zoneList = findViewById(R.id.lv_zone);
        zoneList.setAdapter(adapter);
        zoneList.setOnItemClickListener((parent, view, position, id) -> {
            String zone = adapter.getItem(position);
            // Only the part after the last slash is kept; "America/Argentina/Buenos_Aires" gives
            // "Buenos Aires".
            String city = zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' ');
            Intent intent = new Intent();
            intent.putExtra("result_one", new Gson().toJson(new ClockItem(zone, city)));
            // data_pos goes back unchanged, so the caller knows which slot to fill.
            intent.putExtra("data_pos", getIntent().getIntExtra("data_pos", 0));
            setResult(RESULT_OK, intent);
            finish();
        });
        ((EditText) findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A city's name anywhere in the id, in any case, with a space for its underscore.
                String query = s.toString().trim().replace(' ', '_').toLowerCase(Locale.ROOT);
                adapter.clear();
                adapter.addAll(zones.stream().filter(zone -> zone.toLowerCase(Locale.ROOT).contains(query)).collect(Collectors.toList()));
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }
}

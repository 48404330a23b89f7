/*
 * Parses the widget's settings and edit flag from the launching intent in onCreate, before any
 * subclass code that reads them runs.
 */
package com.talvinor.topwidgets.base;

import android.os.Bundle;

import com.talvinor.topwidgets.model.WidgetSettings;
import com.google.gson.Gson;

/**
 * A screen about one widget: its settings come as JSON in "data_item_widget", and
 * "data_flag_change" marks a placed widget being edited.
 */
public class BaseDataActivity extends BaseActivity {
    protected WidgetSettings widgetSettings;
    protected boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each screen gets its own object parsed from JSON, so changes made here reach another
        // screen only when sent back as JSON.
        widgetSettings = new Gson().fromJson(getIntent().getStringExtra("data_item_widget"), WidgetSettings.class);
        editMode = getIntent().getBooleanExtra("data_flag_change", false);
    }
}

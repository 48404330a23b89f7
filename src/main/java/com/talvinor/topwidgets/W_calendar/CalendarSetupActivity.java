/*
 * Shows the shared widget setup layout and gives BaseWidgetActivity a CalendarPreviewAdapter to
 * fill the size previews; the settings themselves come from the base class.
 */
package com.talvinor.topwidgets.W_calendar;

import android.os.Bundle;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_calendar.adapter.CalendarPreviewAdapter;
import com.talvinor.topwidgets.base.BaseWidgetActivity;

/**
 * Setup of the calendar: its size, and its colors and font through the settings screen.
 */
public class CalendarSetupActivity extends BaseWidgetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setup);
        setupSizePreview(new CalendarPreviewAdapter());
    }
}

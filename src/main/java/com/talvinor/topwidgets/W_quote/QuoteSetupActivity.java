/*
 * Sets up the quote widget with two text fields, quote and author, each writing straight into
 * widgetSettings and redrawing on every edit. setupSizePreview then binds the three size cards
 * that the base class's updatePreview fills.
 */
package com.talvinor.topwidgets.W_quote;

import android.os.Bundle;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_note.adapter.PreviewAdapter;
import com.talvinor.topwidgets.base.BaseWidgetActivity;

/**
 * Setup of the quote: its text and its author, kept as the title.
 */
public class QuoteSetupActivity extends BaseWidgetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setup);
        showText(R.id.edt_text, R.string.quote, widgetSettings.getQuote(), value -> widgetSettings.setQuote(value));
        showText(R.id.edt_title, R.string.author, widgetSettings.getTitle(), value -> widgetSettings.setTitle(value));
        setupSizePreview(new PreviewAdapter(null));
    }
}

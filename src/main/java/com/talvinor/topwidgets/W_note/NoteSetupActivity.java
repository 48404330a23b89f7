/*
 * Configures the note widget: the title and note fields write straight into widgetSettings through
 * their callbacks. The size cards use a PreviewAdapter without a click listener, so tapping a card
 * does nothing.
 */
package com.talvinor.topwidgets.W_note;

import android.os.Bundle;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_note.adapter.PreviewAdapter;
import com.talvinor.topwidgets.base.BaseWidgetActivity;

/**
 * Setup of the note: a title and the note text.
 */
public class NoteSetupActivity extends BaseWidgetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setup);
        showText(R.id.edt_title, R.string.title, widgetSettings.getTitle(), value -> widgetSettings.setTitle(value));
        showText(R.id.edt_text, R.string.note, widgetSettings.getNote(), value -> widgetSettings.setNote(value));
        setupSizePreview(new PreviewAdapter(null));
    }
}

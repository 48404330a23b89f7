/*
 * A PreviewAdapter built with a null click action, whose setContacts fills its three size cards
 * with contact drawings from AvatarRenderer.
 */
package com.talvinor.topwidgets.W_calendar.adapter;

import android.content.Context;

import com.talvinor.topwidgets.W_contact.loader.AvatarRenderer;
import com.talvinor.topwidgets.W_note.adapter.PreviewAdapter;
import com.talvinor.topwidgets.data.contact.Contact;

import java.util.ArrayList;

/**
 * Size cards without a click action; the contact screen fills them with its cards.
 */
public class CalendarPreviewAdapter extends PreviewAdapter {

    public CalendarPreviewAdapter() {
        super(null);
    }

    /**
     * The contact widget in its three sizes: the first contact, a row of four, the grid.
     */
    public void setContacts(Context context, ArrayList<Contact> contacts, boolean light) {
        // An empty list passes null to the single-contact card; the group and grid cards get the
        // whole list, and light goes to all three.
        setBitmaps(AvatarRenderer.renderContactCard(context, contacts.isEmpty() ? null : contacts.get(0), light),
                AvatarRenderer.renderGroupCard(context, contacts, light),
                AvatarRenderer.renderGridCard(context, contacts, light));
    }
}

/*
 * Robolectric tests of the contact screens, fed by the fake contacts provider from
 * ContactLoaderTest. The chooser loads contacts off the main thread, so row waits for each view
 * holder before clicking it. The chooser takes and returns its chosen contacts as JSON under
 * data_pos. The show screen opens the contacts app directly when the widget holds a single
 * contact.
 */
package com.talvinor.topwidgets.W_contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.TestUtil;
import com.talvinor.topwidgets.W_contact.loader.ContactLoaderTest;
import com.talvinor.topwidgets.data.contact.Contact;
import com.talvinor.topwidgets.model.WidgetSettings;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Rows appear only after the loader posts back, so the looper is run until this position
        // is bound.
        TestUtil.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void chooserFiltersAddsRemovesAndReturnsTheChoice() throws Exception {
        Robolectric.setupContentProvider(ContactLoaderTest.Contacts.class, ContactsContract.AUTHORITY);
        // Carl, id 5, starts out chosen, so the chosen list begins with him in row 0.
        ArrayList<Contact> chosen = new ArrayList<>(List.of(new Contact("5", "Carl", null)));
        Intent intent = new Intent().putExtra("data_pos", new Gson().toJson(chosen));
        Activity activity = Robolectric.buildActivity(ActivityChooseContact.class, intent).setup().get();
        RecyclerView contacts = activity.findViewById(R.id.rv_contact);
        // The fake provider holds three contacts, and loading finishes off the main thread.
        TestUtil.waitFor(() -> contacts.getAdapter().getItemCount() == 3);

        ((EditText) activity.findViewById(R.id.edt_search)).setText("AL");
        assertEquals(1, contacts.getAdapter().getItemCount());
        row(contacts, 0).performClick();
        // Row 0 of the chosen list is Carl, since Alice was appended after him, so removing it
        // leaves Alice alone.
        row(activity.findViewById(R.id.rv_choose), 0).findViewById(R.id.im_remove).performClick();
        activity.findViewById(R.id.tv_done).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        Contact[] returned = new Gson().fromJson(result.getStringExtra("data_pos"), Contact[].class);
        assertEquals(1, returned.length);
        assertEquals("Alice", returned[0].name);
    }

    @Test
    public void aSingleContactOpensAtOnce() {
        // Exactly one contact, id 7, so the screen opens it without showing a list.
        WidgetSettings settings = new WidgetSettings(13);
        settings.getContacts().add(new Contact("7", "Dana", null));
        Intent intent = new Intent().putExtra("data_item_widget", new Gson().toJson(settings));
        Activity activity = Robolectric.buildActivity(ActivityShowContact.class, intent).setup().get();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The contact's id is appended to the contacts content URI.
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/7", opened.getData().toString());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Runs ContactLoader.loadContacts against a fake contacts provider registered under the
 * ContactsContract authority, and checks the list that reaches the callback. The provider returns
 * a fixed, unsorted set of rows, including ones with a null or empty name or a null id. load
 * registers the provider, starts the load and polls until the callback has stored a list. The
 * tests check that only named rows with ids survive, sorted and with photo URIs kept, and that
 * shuffling changes the order but not the membership.
 */
package com.talvinor.topwidgets.W_contact.loader;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.talvinor.topwidgets.TestUtil;
import com.talvinor.topwidgets.data.contact.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ContactLoaderTest {

    /** The contacts provider, holding rows with and without names and ids. */
    public static class Contacts extends ContentProvider {
        /**
         * Every argument is ignored, so the loader's projection, selection and sort order have no
         * effect here; any order in the result comes from the loader itself.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI});
            // The row named bob comes before the capitalised names here, so a sorted result shows
            // that the loader did the sorting.
            cursor.addRow(new Object[]{"2", "bob", null});
            cursor.addRow(new Object[]{"1", "Alice", "file:///no/photo.png"});
            // This row and the next two have a null name, an empty name and a null id; none of
            // them may appear in the result.
            cursor.addRow(new Object[]{"3", null, null});
            cursor.addRow(new Object[]{"4", "", null});
            cursor.addRow(new Object[]{null, "No id", null});
            cursor.addRow(new Object[]{"5", "Carl", null});
            return cursor;
        }

        /**
         * The remaining members are the minimum ContentProvider requires, and onCreate returns
         * true so the provider counts as started.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static ArrayList<Contact> load(boolean shuffle) throws InterruptedException {
        // Registering on every call puts the fake rows behind the contacts authority before the
        // loader queries it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The AtomicReference makes a list set by a callback on another thread visible to the
        // polling loop.
        AtomicReference<ArrayList<Contact>> result = new AtomicReference<>();
        ContactLoader.loadContacts(RuntimeEnvironment.getApplication(), shuffle, result::set);
        // A null value means the callback has not delivered yet, so the test waits until a list
        // arrives.
        TestUtil.waitFor(() -> result.get() != null);
        return result.get();
    }

    static List<String> names(ArrayList<Contact> contacts) {
        List<String> names = new ArrayList<>();
        for (Contact contact : contacts) names.add(contact.name);
        return names;
    }

    @Test
    public void dropsRowsWithoutNameOrIdAndSortsByName() throws Exception {
        ArrayList<Contact> contacts = load(false);
        // case-sensitive order: upper case first
        assertEquals(List.of("Alice", "Carl", "bob"), names(contacts));
        // The first sorted entry is row 1, and its photo URI passes through unchanged even though
        // no file exists at that path.
        assertEquals("file:///no/photo.png", contacts.get(0).photoUri);
    }

    @Test
    public void shuffleKeepsTheSameContacts() throws Exception {
        // Compared as sets, because the order after shuffling varies; three names shows the same
        // rows are still dropped.
        assertEquals(new HashSet<>(List.of("Alice", "Carl", "bob")), new HashSet<>(names(load(true))));
    }
}

/*
 * Reads device contacts and photo bitmaps through the content resolver. loadContacts queries all
 * contacts on a new thread, keeps those with a non-empty id and name, then shuffles or sorts them.
 * A Handler delivers the finished list back to the thread that called loadContacts.
 */
package com.talvinor.topwidgets.W_contact.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.talvinor.topwidgets.data.contact.Contact;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ContactLoader {

    public static Bitmap loadBitmap(Context context, String uri) {
        Bitmap bitmap;
        // Any exception while opening or decoding, such as a malformed URI or a denied permission,
        // returns null; try-with-resources closes the stream.
        try (InputStream input = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            if (input == null) {
                return null;
            }
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    public static void loadContacts(Context context, boolean shuffle, ContactsCallback callback) {
        ArrayList<Contact> contacts = new ArrayList<>();
        // Created on the calling thread, which therefore needs a Looper; the callback later runs
        // on that thread, not on the worker.
        Handler handler = new Handler(msg -> {
            callback.resultContacts(contacts);
            return true;
        });

        new Thread(() -> {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = null;
            // A SecurityException, as when contacts permission is not granted, leaves the list
            // empty.
            try {
                cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if ((cursor != null ? cursor.getCount() : 0) > 0) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String image = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                        if (name != null && contactId != null && !name.isEmpty() && !contactId.isEmpty()) {
                            contacts.add(new Contact(contactId, name, image));
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SecurityException ignored) {
            }

            // An empty result sends no message, so the callback is not invoked at all.
            if (contacts.size() > 0) {
                if (shuffle) {
                    Collections.shuffle(contacts);
                } else {
                    // String.compareTo orders by UTF-16 code units, so uppercase initials sort
                    // before lowercase ones.
                    Collections.sort(contacts, (o1, o2) -> o1.name.compareTo(o2.name));
                }
                // The message carries nothing; the handler just passes on the filled list, which
                // the worker no longer touches.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

}

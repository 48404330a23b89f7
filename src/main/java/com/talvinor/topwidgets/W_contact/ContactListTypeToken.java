/*
 * TypeToken subclass that carries the ArrayList<Contact> type, so Gson can parse the chooser's
 * JSON result into a list of contacts.
 */
package com.talvinor.topwidgets.W_contact;

import com.talvinor.topwidgets.data.contact.Contact;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ContactListTypeToken extends TypeToken<ArrayList<Contact>> {
}

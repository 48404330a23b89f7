/*
 * Receives the contact list loaded by ContactLoader.
 */
package com.talvinor.topwidgets.W_contact.loader;

import java.util.ArrayList;

import com.talvinor.topwidgets.data.contact.Contact;

public interface ContactsCallback {
    void resultContacts(ArrayList<Contact> contacts);
}

/*
 * Holds the three strings a contact widget needs; the constructor stores them as given, without
 * checks, in public fields.
 */
package com.talvinor.topwidgets.data.contact;

/**
 * A phone contact as shown on the contact widget: its provider id, display name and photo URI (may
 * be null).
 */
public class Contact {
    public String id;
    public String name;
    public String photoUri;

    public Contact(String id, String name, String photoUri) {
        this.id = id;
        this.name = name;
        this.photoUri = photoUri;
    }
}

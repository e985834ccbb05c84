package com.lorvono.whatapp.whatsappautoclean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One phone number of a contact, with the contact's name, email and id. The private list stores
 * it serialized; the icon is not stored.
 */
public class ContactInfo implements Serializable {

    private transient Bitmap icon;
    private String name;
    private String phone;
    private String email;
    private String contactId;

    public ContactInfo(Bitmap icon, String name, String phone, String email, String contactId) {
        this.icon = icon;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.contactId = contactId;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /** The contact's email. */
    public String getContactData() {
        return email;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}

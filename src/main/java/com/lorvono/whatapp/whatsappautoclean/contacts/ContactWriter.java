/*
 * Builds one batch of ContactsContract inserts and applies it through the given ContentResolver.
 * The batch holds a raw contact with no account, then a structured name, a mobile phone and, if
 * the email is non-empty, a home email as data rows. Any failure comes back as an
 * IllegalStateException.
 */
package com.lorvono.whatapp.whatsappautoclean.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Writes a contact into the phone's contacts: one raw contact with its name, mobile number and,
 * when there is one, email.
 */
public class ContactWriter {

    public static void addContact(ContentResolver resolver, String name, String phone, String email) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null account type and name make the raw contact a local one, not tied to any sync
        // account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        // A null or empty email adds no row, so the batch then holds three operations instead of
        // four.
        if (email != null && !email.isEmpty()) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
                    .build());
        }
        try {
            // applyBatch runs the operations together under the contacts authority; it can throw
            // RemoteException or OperationApplicationException.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            // The caller deletes its private copy only after this returns, so a failed write
            // must reach it.
            throw new IllegalStateException("The contact could not be written", e);
        }
    }
}

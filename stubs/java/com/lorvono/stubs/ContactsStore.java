package com.lorvono.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * Stand-in of the phone's contacts store (a device part that Robolectric lacks). Runs and tests
 * register it under ContactsContract.AUTHORITY. One raw contact is one contact, so a contact's id
 * is its raw contact's id. Answers only what the app asks: the contacts, their phone and email
 * rows, the delete of a whole contact, and the inserts of raw contacts and data rows.
 */
public class ContactsStore extends ContentProvider {

    private static final int CONTACTS = 1, CONTACT = 2, PHONES = 3, EMAILS = 4, RAW_CONTACTS = 5, DATA = 6;
    private static final UriMatcher uris = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uris.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        uris.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        uris.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        uris.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
        uris.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        uris.addURI(ContactsContract.AUTHORITY, "data", DATA);
    }

    private static final String CONTACTS_VIEW = "(SELECT r._id AS _id,"
            + " (SELECT data1 FROM data WHERE raw_contact_id = r._id AND mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name,"
            + " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
            + " FROM raw_contacts r)";

    private SQLiteDatabase db;

    private static String dataView(String mimetype) {
        // Phone and email rows carry only these four columns here, unlike Android, whose data
        // views add contact columns such as display_name.
        return "(SELECT _id, raw_contact_id AS contact_id, data1, data2 FROM data WHERE mimetype = '" + mimetype + "')";
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (uris.match(uri)) {
            case CONTACTS:
                builder.setTables(CONTACTS_VIEW);
                break;
            case PHONES:
                builder.setTables(dataView(Phone.CONTENT_ITEM_TYPE));
                break;
            case EMAILS:
                builder.setTables(dataView(Email.CONTENT_ITEM_TYPE));
                break;
            default:
                // Queries on other URIs, such as contacts/# or raw_contacts, throw in this stub,
                // while Android answers them.
                throw new IllegalArgumentException("Not served: " + uri);
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uris.match(uri)) {
            case RAW_CONTACTS:
                return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "account_type", values));
            case DATA:
                return ContentUris.withAppendedId(uri, db.insertOrThrow("data", null, values));
            default:
                throw new IllegalArgumentException("Not served: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uris.match(uri) != CONTACT) {
            throw new IllegalArgumentException("Not served: " + uri);
        }
        String[] id = {uri.getLastPathSegment()};
        db.delete("data", "raw_contact_id = ?", id);
        return db.delete("raw_contacts", "_id = ?", id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always throw here, while Android's contacts store applies them.
        throw new UnsupportedOperationException("The app updates no contact");
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type comes back here, unlike Android, which names one for each contacts URI.
        return null;
    }
}

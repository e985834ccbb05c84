/*
 * Robolectric checks of the contact screens against a ContactsStore provider. Before each check it
 * is seeded with Ann (one number, email), Bob (two numbers, email) and Cid (no number, no email).
 * The checks confirm that ContactList shows one row per phone number and that a tap opens
 * ContactViewOne with the contact's fields. They also confirm that a confirmed long press moves a
 * contact from the phone book into the contactsprivate table of the infor database and, from
 * PhoneBookList, back again. Helpers read rows from the list, the provider and the database so
 * each step can be checked directly.
 */
package com.lorvono.whatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvono.stubs.ContactsStore;
import com.mediahouselb.whatsfile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private ContentResolver resolver;
    /**
     * Raw contact ids of Ann and Bob, compared with the ids the rows show.
     */
    private long ann, bob;

    /** A phone contact as the phone's own app would write it. */
    private long contact(String name, String email, String... phones) {
        // Inserting empty values creates a raw contact and returns its URI, whose last segment is
        // the new id.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        data(id, StructuredName.CONTENT_ITEM_TYPE, name);
        for (String phone : phones) {
            data(id, Phone.CONTENT_ITEM_TYPE, phone);
        }
        if (email != null) {
            data(id, Email.CONTENT_ITEM_TYPE, email);
        }
        return id;
    }

    private void data(long id, String mimetype, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        // DATA1 holds the name, number or address, depending on the mimetype.
        values.put(ContactsContract.Data.DATA1, value);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** "name phone email" of each phone number in the phone's contacts. */
    private List<String> phoneBook() {
        List<String> rows = new ArrayList<>();
        // For each contact, the first email found is paired with every phone number, so Bob yields
        // two rows and Cid, having no number, yields none.
        Cursor contacts = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (contacts.moveToNext()) {
            String[] id = {contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts._ID))};
            Cursor email = resolver.query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?", id, null);
            String address = email.moveToNext() ? email.getString(email.getColumnIndex(Email.DATA)) : "";
            Cursor phones = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", id, null);
            while (phones.moveToNext()) {
                rows.add(contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) + " "
                        + phones.getString(phones.getColumnIndex(Phone.NUMBER)) + " " + address);
            }
        }
        return rows;
    }

    @Before
    public void phoneContacts() {
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ann = contact("Ann", "ann@mail.example", "111");
        bob = contact("Bob", "bob@mail.example", "222", "333");
        contact("Cid", null);
    }

    private static View row(ListView list, int position) {
        // populateItems lays out the adapter's rows as children of the list so getChildAt can
        // return them.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void longPressAndAnswer(ListView list, int position, int button) {
        View row = row(list, position);
        // The listener is called directly, with the row's position as both position and id,
        // matching ContactAdapter's ids.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs any work the dialog button posted before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int privateRows() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("infor", 0, null);
        Cursor rows = db.rawQuery("SELECT IDContact FROM contactsprivate", null);
        int count = rows.getCount();
        rows.close();
        db.close();
        return count;
    }

    @Test
    public void contactListHasOneRowPerNumberAndATapOpensTheContact() {
        Activity screen = Robolectric.buildActivity(ContactList.class).setup().get();
        ListView list = screen.findViewById(R.id.listPhone);
        // Three rows: Ann 111, Bob 222 and Bob 333; Cid has no number and gets no row.
        assertEquals(3, list.getAdapter().getCount());
        View bob333 = row(list, 2);
        assertEquals("Bob", text(bob333, R.id.tvName));
        assertEquals("333", text(bob333, R.id.tvPhone));
        // The hidden id view holds the same id the helper got when creating Bob.
        assertEquals(String.valueOf(bob), text(bob333, R.id.tvIgrehteht));

        list.performItemClick(bob333, 2, 2);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactViewOne.class.getName(), opened.getComponent().getClassName());
        // The started intent is handed to ContactViewOne, which fills its fields from it.
        Activity one = Robolectric.buildActivity(ContactViewOne.class, opened).setup().get();
        assertEquals("Bob", text(one.getWindow().getDecorView(), R.id.editTextcontactname));
        assertEquals("333", text(one.getWindow().getDecorView(), R.id.editTextcontactnumber));
        assertEquals("bob@mail.example", text(one.getWindow().getDecorView(), R.id.editTextcontactemail));
    }

    @Test
    public void contactViewLeavesTheFieldsAsLaidOutForABlankName() {
        Intent blank = new Intent().putExtra("name", "  ").putExtra("number", "999").putExtra("email", "x@mail.example");
        Activity one = Robolectric.buildActivity(ContactViewOne.class, blank).setup().get();
        // With a blank name, the number extra is not copied into the field.
        assertEquals("", ((TextView) one.findViewById(R.id.editTextcontactnumber)).getText().toString());
    }

    @Test
    public void longPressNoKeepsTheContact() {
        ContactList screen = Robolectric.buildActivity(ContactList.class).setup().get();
        // Position 0 is Ann; the negative button leaves both stores unchanged and starts no
        // screen.
        longPressAndAnswer((ListView) screen.findViewById(R.id.listPhone), 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, phoneBook().size());
        assertEquals(0, privateRows());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void privateListOpensOnAFreshInstall() {
        Activity screen = Robolectric.buildActivity(PhoneBookList.class).setup().get();
        assertEquals(0, ((ListView) screen.findViewById(R.id.listPhone)).getAdapter().getCount());
    }

    @Test
    public void arabicPageMovesTheContactToThePrivateList() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("infor", 0, null);
        // A stored 'true' in isalwaysarabic switches the contact list to its Arabic title.
        db.execSQL("CREATE TABLE isalwaysarabic(id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, isalwaysarabic TEXT)");
        db.execSQL("INSERT INTO isalwaysarabic(isalwaysarabic) VALUES('true')");
        db.close();
        ContactList contacts = Robolectric.buildActivity(ContactList.class).setup().get();
        assertEquals("صفحة الاسماء بالهاتف", contacts.getTitle());
        // The Arabic flow moves the contact the same way: one private row, and Ann gone from the
        // phone book.
        longPressAndAnswer((ListView) contacts.findViewById(R.id.listPhone), 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, privateRows());
        assertEquals(2, phoneBook().size());
    }

    @Test
    public void contactMovesToThePrivateListAndBack() {
        ContactList contacts = Robolectric.buildActivity(ContactList.class).setup().get();
        longPressAndAnswer((ListView) contacts.findViewById(R.id.listPhone), 0, DialogInterface.BUTTON_POSITIVE);
        // Ann's only number is gone; Bob's two numbers remain.
        assertEquals(List.of("Bob 222 bob@mail.example", "Bob 333 bob@mail.example"), phoneBook());
        assertEquals(1, privateRows());
        // After moving a contact, ContactList finishes and opens PhoneBookList.
        assertTrue(contacts.isFinishing());
        Intent opened = shadowOf(contacts).getNextStartedActivity();
        assertEquals(PhoneBookList.class.getName(), opened.getComponent().getClassName());

        PhoneBookList hidden = Robolectric.buildActivity(PhoneBookList.class, opened).setup().get();
        ListView list = hidden.findViewById(R.id.listPhone);
        assertEquals(1, list.getAdapter().getCount());
        // The private list rebuilds Ann's row from the stored copy and keeps her original id.
        assertEquals("Ann", text(row(list, 0), R.id.tvName));
        assertEquals(String.valueOf(ann), text(row(list, 0), R.id.tvIgrehteht));

        longPressAndAnswer(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, privateRows());
        // Moving back writes Ann to the phone book again with her number and email and removes her
        // private row.
        assertTrue(phoneBook().contains("Ann 111 ann@mail.example"));
        assertEquals(3, phoneBook().size());
        // It also starts an insert-or-edit intent, and the private screen finishes.
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, shadowOf(hidden).getNextStartedActivity().getAction());
        assertTrue(hidden.isFinishing());
    }
}

/*
 * Lists every device contact that has a phone number and lets the user move one into a private
 * list kept in the app's own database. onCreate picks Arabic or the device language, then reads
 * the contacts provider and builds one ContactInfo per phone number for a ContactAdapter. A tap
 * opens ContactViewOne with the row's name, number and email. A confirmed long press serializes
 * the row into the contactsprivate table, deletes the contact from the device, and switches to
 * PhoneBookList. The long-press handlers share the contactsPrivateDb handle, which onCreate opens
 * and onDestroy closes.
 */
package com.lorvono.whatapp;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.whatapp.filelist.AppSetup;
import com.lorvono.whatapp.whatsappautoclean.ContactAdapter;
import com.lorvono.whatapp.whatsappautoclean.ContactInfo;
import com.mediahouselb.whatsfile.R;

import org.apache.commons.lang3.SerializationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class ContactList extends AppCompatActivity implements Animation.AnimationListener {

    /**
     * Starts as the device locale's language code; onCreate may replace it with "ar", and every
     * title, dialog and toast text is chosen by comparing it with "ar".
     */
    String language = Locale.getDefault().getLanguage();

    /** The long-press handlers write contactsprivate through it; onDestroy closes it. */
    SQLiteDatabase contactsPrivateDb;

    @Override
    public void onBackPressed()
    {
        // The paths are built but not used before closing
        File fromPath = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent");
        File toPath = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images", "Sent");

        finish();

    }

    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {


    }

    /**
     * Runs in this order: language setting, title, private table, contact query, adapter, click
     * and long-click handlers, then hints. The handlers are set last because they need the filled
     * ListView and the open contactsPrivateDb.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list_main);


        String appname = getResources().getString(R.string.app_name);
        new AppSetup();

        // A short-lived handle on the "infor" database, used only to read the language flag and
        // closed again before contactsPrivateDb opens the same database.
        SQLiteDatabase db  = openOrCreateDatabase("infor", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS isalwaysarabic(id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, "
                + "isalwaysarabic TEXT);");
        Cursor resultSet = db.rawQuery("SELECT * FROM isalwaysarabic WHERE 1",null);

        // With no saved row the device language is kept. With rows, only the first row read is
        // looked at.
        if(resultSet.getCount() != 0) {
            resultSet.moveToFirst();
            // Column 1 is the isalwaysarabic text column, since column 0 is the id.
            String isalwaysarabic = resultSet.getString(1);

            // The text is trimmed before the compare, so a stored " true " still forces Arabic.
            // Any other text leaves the device language as it is.
            if(isalwaysarabic.trim().equals("true")){
                language = "ar";
            }

        }
        resultSet.close();
        db.close();

        if(language.equals("ar")){
            setTitle("صفحة الاسماء بالهاتف");
        }else{
            setTitle("Contact list page");
        }

        // getActionBar
        try {
            // getSupportActionBar can return null when the theme has no action bar; the exception
            // is printed and the screen still builds.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One bitmap is decoded once and handed to every row, rather than each contact's own
        // photo.
        Bitmap defaultContactPhoto = BitmapFactory.decodeResource(getResources(),R.mipmap.contact_list_icon);

        //	Create table to hold private (hidden) contact
        contactsPrivateDb  = openOrCreateDatabase("infor", Context.MODE_PRIVATE, null);
        contactsPrivateDb.execSQL("CREATE TABLE IF NOT EXISTS contactsprivate("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,"
                + "IDContact TEXT,"
                + "contactinfo BLOB" + ");");

        ListView lvMain = (ListView) findViewById(R.id.listPhone);
        List<ContactInfo> contactList = new ArrayList<>();

        ContentResolver contentResolver = getContentResolver();
        // Contacts come back sorted by _ID ascending, which sets the order of the list rows.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null,
                null, ContactsContract.Contacts._ID + " ASC");
        String phoneEmail = "";

        // A null cursor counts as zero contacts, so the loop is skipped and an empty list is
        // shown.
        int contactsCount = (cursor != null ? cursor.getCount() : 0);
        if (contactsCount > 0)
        {
            while (cursor != null && cursor.moveToNext())
            {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // Contacts whose HAS_PHONE_NUMBER is 0 get no row at all.
                if(cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0)
                {
                    Cursor phoneCursor = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{ id }, null);
                    // Each phone number becomes its own row, so a contact with two numbers appears
                    // twice with the same id.
                    while (phoneCursor.moveToNext())
                    {
                        String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        try {
                            // Only the first email row is used. If the query throws, phoneEmail
                            // keeps its empty value and the row is still added.
                            Cursor emailCursor = contentResolver.query(
                                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                    new String[]{ id }, null);

                            if (emailCursor.moveToNext())
                            {
                                phoneEmail = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                            }

                            emailCursor.close();
                        }catch (Exception ex){

                        }

                        ContactInfo contact = new ContactInfo(defaultContactPhoto, name, phone, phoneEmail, id);
                        contactList.add(contact);

                        // Cleared after each row so one contact's email does not carry over to the
                        // next contact that has none.
                        phoneEmail = "";
                    }

                    phoneCursor.close();
                }
            }

        }
        // The per-contact phone and email cursors are already closed inside the loop, so only the
        // outer one is left.
        if(cursor!=null)
        {
            cursor.close();
        }

        ContactAdapter contactAdapter = new ContactAdapter(this, contactList);
        lvMain.setAdapter(contactAdapter);

        // A tap reads the values back from the row's views, not from contactList, so it depends on
        // the adapter filling these TextViews.
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The contact id is taken from the text of the tvIgrehteht view in the tapped row.
                TextView txtgetNameOfselectedItem_ID = (TextView)view.findViewById(R.id.tvIgrehteht);
                String contactId = txtgetNameOfselectedItem_ID.getText().toString();

                TextView txtgetNameOfselectedItem = (TextView)view.findViewById(R.id.tvName);
                String sName = txtgetNameOfselectedItem.getText().toString();

                TextView txtgetphone_numberOfselectedItem = (TextView)view.findViewById(R.id.tvPhone);
                String sphone_number = txtgetphone_numberOfselectedItem.getText().toString();

                // The email is queried again by contact id and stays "" when the contact has none
                // or the query fails.
                String email = "";
                try {
                    Cursor emailCursor = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{contactId}, null);
                    if (emailCursor.moveToNext())
                        email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                    emailCursor.close();
                }catch (Exception ex){

                }

                // The extra keys "name", "number" and "email" must match the ones ContactViewOne
                // reads.
                Intent intent = new Intent(ContactList.this, ContactViewOne.class);
                intent.putExtra("name", sName);
                intent.putExtra("number", sphone_number);
                intent.putExtra("email", email);
                startActivity(intent);
            }
        });

        // Both branches set the same long-press steps. They differ only in the language of the
        // dialog and toast text.
        if(language.equals("ar")){
            lvMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, final View view, int arg2, long arg3) {

                    // Nothing changes until the positive button is pressed; the negative button
                    // just dismisses the dialog.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ContactList.this);
                    dialog.setMessage("نقل الرقم الى صقحة الاسماء الخاصة");
                    dialog.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The dialog callback uses the final view captured from the long press
                            // to read the same row's id, name and number.
                            TextView txtgetNameOfselectedItem_ID = (TextView)view.findViewById(R.id.tvIgrehteht);
                            String contactId = txtgetNameOfselectedItem_ID.getText().toString();

                            TextView txtgetNameOfselectedItem = (TextView)view.findViewById(R.id.tvName);
                            String sName = txtgetNameOfselectedItem.getText().toString();

                            TextView txtgetphone_numberOfselectedItem = (TextView)view.findViewById(R.id.tvPhone);
                            String sphone_number = txtgetphone_numberOfselectedItem.getText().toString();

                            //Storing in dataBase

                            String email = "";
                            try {
                                Cursor emailCursor = getContentResolver().query(
                                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                        new String[]{contactId}, null);
                                if (emailCursor.moveToNext())
                                    email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                                emailCursor.close();
                            }catch (Exception ex){

                            }

                            // The stored record carries no photo, only the name, number, email and
                            // id.
                            Bitmap defaultContactPhoto = null;
                            ContactInfo contact = new ContactInfo(defaultContactPhoto, sName, sphone_number, email,contactId);

                            // SerializationUtils.serialize takes a Serializable, so ContactInfo
                            // must stay Serializable for this BLOB to be written.
                            byte[] contactData = SerializationUtils.serialize(contact);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("IDContact", contactId);
                            contentValues.put("contactinfo", contactData);
                            // IDContact has no unique constraint, so moving the same id twice adds
                            // a second row.
                            contactsPrivateDb.insert("contactsprivate", null, contentValues);

                            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
                            // Appending the id to Contacts.CONTENT_URI targets that whole contact,
                            // so the delete removes every number it has, not just the pressed row.
                            // The insert runs first, so the data is saved before it leaves the
                            // device.
                            getApplicationContext().getContentResolver().delete(uri,null,null);

                            // Closes this list, whose rows are now stale, and opens PhoneBookList
                            // in its place.
                            ContactList.this.finish();

                            startActivity(new Intent(getApplicationContext(),PhoneBookList.class));
                        }
                    });
                    dialog.setNegativeButton("لا شكرا", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                    // Returning false reports the long press as not consumed.
                    return false;
                }//onLongClick
            });

            // Any exception from dismissing the dialog held in MainActivity's progressDialog is
            // ignored, so the list still shows.
            try {
                MainActivity.progressDialog.dismiss();
            } catch (Exception ex) {

            }
            Toast.makeText(getApplicationContext(), "لاسترجاع الرقم الى قائمة الاسماء المخفية الخاصة الرجاء الضغط مطولا على الاسم", Toast.LENGTH_LONG).show();
        }
        else{
            // Same steps as the Arabic branch: reread the row, save the serialized contact, delete
            // it from the device, then switch to PhoneBookList.
            lvMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, final View view, int arg2, long arg3) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ContactList.this);
                    dialog.setMessage("Move to PhoneBook Private list?");
                    dialog.setPositiveButton("yes please", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            TextView txtgetNameOfselectedItem_ID = (TextView)view.findViewById(R.id.tvIgrehteht);
                            String contactId = txtgetNameOfselectedItem_ID.getText().toString();

                            TextView txtgetNameOfselectedItem = (TextView)view.findViewById(R.id.tvName);
                            String sName = txtgetNameOfselectedItem.getText().toString();

                            TextView txtgetphone_numberOfselectedItem = (TextView)view.findViewById(R.id.tvPhone);
                            String sphone_number = txtgetphone_numberOfselectedItem.getText().toString();

                            //Storing in dataBase

                            String email = "";
                            try {
                                Cursor emailCursor = getContentResolver().query(
                                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                        new String[]{contactId}, null);
                                if (emailCursor.moveToNext())
                                    email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                                emailCursor.close();
                            }catch (Exception ex){

                            }

                            Bitmap defaultContactPhoto = null;
                            ContactInfo contact = new ContactInfo(defaultContactPhoto, sName, sphone_number, email,contactId);

                            byte[] contactData = SerializationUtils.serialize(contact);

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("IDContact", contactId);
                            contentValues.put("contactinfo", contactData);

                            // The insert result is not checked, so the device delete below runs
                            // even if this row was not written.
                            contactsPrivateDb.insert("contactsprivate", null, contentValues);

                            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
                            getApplicationContext().getContentResolver().delete(uri,null,null);

                            ContactList.this.finish();
                            startActivity(new Intent(getApplicationContext(),PhoneBookList.class));
                        }
                    });
                    dialog.setNegativeButton("no leave it", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                    // As in the Arabic branch, the long press is reported as not consumed.
                    return false;
                }//onLongClick
            });

            try {
                MainActivity.progressDialog.dismiss();
            } catch (Exception ex) {

            }

            Toast.makeText(getApplicationContext(), "To make the contact Private please Long Click the selected one", Toast.LENGTH_LONG).show();
        }

        // Shows the hint once more in whichever language was chosen, after the branch's own toast.
        Toast.makeText(getApplicationContext(), language.equals("ar")
                ? "لاسترجاع الرقم الى قائمة الاسماء المخفية الخاصة الرجاء الضغط مطولا على الاسم"
                : "To make the contact Private please Long Click the selected one", Toast.LENGTH_LONG).show();

    }//onCreate

    /**
     * Returning true makes the inflated menu show in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mygallery, menu);

        MenuItem itemGallery =  menu.findItem(R.id.action_delete);
        MenuItem itemShare =  menu.findItem(R.id.action_share);
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    /**
     * Closes the contactsPrivateDb handle opened in onCreate, after which the long-press handlers
     * can no longer write.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        contactsPrivateDb.close();
    }


}

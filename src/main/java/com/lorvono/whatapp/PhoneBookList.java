/*
 * Shows a list of contacts kept in a private SQLite table and lets the user move one back into the
 * phone's contacts. onCreate opens the app database "infor" and reads a stored flag that can force
 * Arabic text over the device language. It then deserializes every row of contactsprivate into
 * ContactInfo objects for a ContactAdapter. A long click on a row opens a confirmation dialog; on
 * yes, the row's stored contact data plus its displayed name and phone go to
 * ContactWriter.addContact, the row is deleted, the activity finishes and the system
 * insert-or-edit contact screen opens.
 */
package com.lorvono.whatapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.lorvono.whatapp.whatsappautoclean.contacts.ContactWriter;
import com.mediahouselb.whatsfile.R;

import org.apache.commons.lang3.SerializationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneBookList extends AppCompatActivity implements Animation.AnimationListener {
    /**
     * Starts as the device locale's language code; onCreate may replace it with "ar", and every
     * later text choice compares it against "ar".
     */
    String language = Locale.getDefault().getLanguage();

    /**
     * Shared by onCreate and the confirm handlers in both long-click listeners.
     */
    SQLiteDatabase db;

    /**
     * The animation callbacks are empty, so nothing here reacts to animation events.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onBackPressed() {
        File fromPath = new File(Environment.getExternalStorageDirectory()+"/WhatsApp/Media/","Sent");
        File toPath = new File(Environment.getExternalStorageDirectory()+"/WhatsApp/Media/WhatsApp Images","Sent");
        // Back press only closes the activity; the two File objects above are not passed anywhere.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list_main);
        String appName = getResources().getString(R.string.app_name);
        AppSetup setup_app = new AppSetup();
        SQLiteDatabase db1;
        //initiate database
        db1 = openOrCreateDatabase("infor", Context.MODE_PRIVATE, null);
        db1.execSQL("CREATE TABLE IF NOT EXISTS isalwaysarabic(id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, isalwaysarabic TEXT);");
        Cursor c1 = db1.rawQuery("SELECT * FROM isalwaysarabic WHERE 1", null);
        // The count check matters because moveToFirst and getString on an empty result would fail;
        // with no row the locale language stays in effect.
        if (c1.getCount() != 0) {
            c1.moveToFirst();
            // Column 1 is the isalwaysarabic text column, and only the first row is read. A stored
            // value of " true " trims to "true" and forces Arabic; any other value leaves the
            // locale language.
            String isalwaysarabic = c1.getString(1);
            if (isalwaysarabic.trim().equals("true"))
                language = "ar";
        }
        c1.close();
        db1.close();
        if (language.equals("ar"))
            setTitle("صفحة الاسماء الخاصة");
        else
            setTitle("PhoneBook private list page");
        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.mipmap.contact_list_icon);
        try {
            // getSupportActionBar can return null when the theme has no action bar, so the call is
            // guarded and a failure only logs a stack trace.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }catch (Exception ex){
            ex.printStackTrace();
        }
        List<ContactInfo> contactInfos;


        // This handle stays open after onCreate because both long-click handlers query and delete
        // through it. onDestroy closes it.
        db = openOrCreateDatabase("infor", Context.MODE_PRIVATE, null);
        ListView lv = (ListView) findViewById(R.id.listPhone);
        contactInfos = new ArrayList<ContactInfo>();

        // Rows hold IDContact as text in column 1 and a serialized ContactInfo blob in column 2,
        // which is how the SELECT * reads below index them.
        db.execSQL("CREATE TABLE IF NOT EXISTS contactsprivate(id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, IDContact TEXT, contactinfo BLOB);");
        Cursor c = db.rawQuery("SELECT * FROM contactsprivate WHERE 1", null);
        if (c.getCount() != 0) {
            while (c.moveToNext()) {
               // Each blob is turned back into a ContactInfo, then given its id from the row and
               // the one decoded icon bitmap, so all entries share that bitmap.
               ContactInfo info = SerializationUtils.deserialize(c.getBlob(2));
                info.setContactId(c.getString(1));
                info.setIcon(icon);
                contactInfos.add(info);
            }
        }
        c.close();
        lv.setAdapter(new ContactAdapter(this, contactInfos));



        // The two branches install the same long-click flow and differ only in dialog and toast
        // text.
        if (language.equals("ar")){
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View itemView, int pos,long id) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PhoneBookList.this);
                    builder.setMessage("ارجاع الرقم غلى قائمة الاسماء. سوف يظهر الرقم في قائمة الاسماء في هاتفك");
                    builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // The text of tvIgrehteht in the pressed row is used as the IDContact
                            // key, so the lookup does not depend on pos or id.
                            TextView tv = itemView.findViewById(R.id.tvIgrehteht);
                            String contactId = tv.getText().toString();

                                Cursor c = db.rawQuery("SELECT * FROM contactsprivate WHERE IDContact=?", new String[]{contactId});
                                if (c.getCount() != 0) {
                                    // On a fresh cursor moveToNext lands on the first row, so only
                                    // the first match is restored even if several rows share this
                                    // id.
                                    c.moveToNext();
                                    ContactInfo  info = SerializationUtils.deserialize(c.getBlob(2));
                                    info.setContactId(c.getString(1));
                                    info.setIcon(null);

                                    TextView name = (TextView)itemView.findViewById(R.id.tvName);
                                    String Stringname = name.getText().toString();
                                    TextView Phone = (TextView)itemView.findViewById(R.id.tvPhone);
                                    String StringPhone = Phone.getText().toString();
                                    String Stringcontact = info.getContactData();

                                    // Name and phone come from the row's displayed text, while the
                                    // extra contact data comes from the stored blob. If this call
                                    // throws, the delete below does not run and the contact stays
                                    // in the private list.
                                    ContactWriter.addContact(getContentResolver(),Stringname,StringPhone,Stringcontact);
                                    // Deleting by IDContact removes every row with this id, not
                                    // only the one that was restored.
                                    db.execSQL("DELETE From contactsprivate WHERE IDContact=?;", new Object[]{contactId});
                                    // finish does not stop this method, so the insert-or-edit
                                    // screen is still started after the list closes.
                                    PhoneBookList.this.finish();
                                    Intent intent2 = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                                    intent2.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                                    PhoneBookList.this.startActivity(intent2);
                                }
                                c.close();

                        }
                    });
                    builder.setNegativeButton("كلا اري ايقائه في القائمة الخاصة", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    // Returning false leaves the long-click event unconsumed by this listener.
                    return false;
                }
            });


            // Tells the user that a long click is what restores a contact, since the list offers
            // no other action for it.
            Toast.makeText(getApplicationContext(), "لاسترجاع الرقم الى قائمة الاسماء في الهاتف الرجاء الضغط مطولا على الاسم", Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(),
                    "لاسترجاع الرقم الى قائمة الاسماء في الهاتف الرجاء الضغط مطولا على الاسم", Toast.LENGTH_LONG).show();
        }
        else
        {

            // Same restore flow as the Arabic branch: look up by the tvIgrehteht id, add the
            // contact back, delete the row, close, then open the contact editor.
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View itemView, int pos,long id) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PhoneBookList.this);
                    builder.setMessage("Return to the phone contact list ? this will set the contact visible");
                    builder.setPositiveButton("yes please", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            TextView tv = itemView.findViewById(R.id.tvIgrehteht);
                            String contactId = tv.getText().toString();

                                // Parameter binding passes the id as a value rather than building
                                // it into the SQL text.
                                Cursor c = db.rawQuery("SELECT * FROM contactsprivate WHERE IDContact=?", new String[]{contactId});
                                if (c.getCount() != 0) {
                                    c.moveToNext();
                                    ContactInfo  info = SerializationUtils.deserialize(c.getBlob(2));
                                    info.setContactId(c.getString(1));
                                    info.setIcon(null);

                                    TextView name = (TextView)itemView.findViewById(R.id.tvName);
                                    String Stringname = name.getText().toString();
                                    TextView Phone = (TextView)itemView.findViewById(R.id.tvPhone);
                                    String StringPhone = Phone.getText().toString();
                                    String Stringcontact = info.getContactData();

                                    ContactWriter.addContact(getContentResolver(),Stringname,StringPhone,Stringcontact);
                                    db.execSQL("DELETE From contactsprivate WHERE IDContact=?;", new Object[]{contactId});
                                    PhoneBookList.this.finish();
                                    Intent intent2 = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                                    intent2.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                                    PhoneBookList.this.startActivity(intent2);
                                }
                                c.close();



                        }
                    });
                    builder.setNegativeButton("no leave it private", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return false;
                }
            });


            Toast.makeText(getApplicationContext(), "To recover the contact to the phone, (being removed from private list) please Long Click the selected one", Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(),
                    "To recover the contact to the phone, (being removed from private list) please Long Click the selected one", Toast.LENGTH_LONG).show();
        }



    }

    /**
     * Inflates the mygallery menu into the action bar; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mygallery, menu);
        MenuItem item = menu.findItem(R.id.action_delete);
        MenuItem item2 = menu.findItem(R.id.action_share);

        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle that onCreate left open for the long-click handlers; it is not
        // reopened, so a dialog acting after this point would find it closed.
        db.close();
    }
}

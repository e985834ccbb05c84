/*
 * Collects a country code and phone number for sign-up and posts them, with a device identifier
 * and the language, to the sign-up endpoint. onCreate reads a stored Arabic preference from the
 * "infor" database to choose the layout and the request language. It builds the country list from
 * the CountryCodes array and links the spinner and the code field so that each one updates the
 * other. The request button cleans up the number and starts SignupRequestTask. On a good reply the
 * task opens SignupConfirm with the full number and the server's key; on another reply it restarts
 * this screen.
 */
package com.lorvono.whatapp.signupandsub.signupeng;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorvono.whatapp.network.JsonHttpClient;
import com.mediahouselb.whatsfile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class Signup extends AppCompatActivity
{
    /**
     * The spinner is kept as a field because the code-field watcher and the row click listener
     * both reach it after onCreate has returned.
     */
    Spinner countrySpinner;
    /**
     * Holds one "name +code" label for each CountryCodes entry, in array order, so an index in
     * this list is also a spinner position; the watcher relies on this when it calls indexOf.
     */
    ArrayList countryList;

    /**
     * Filled from the optional "key" field of the sign-up reply and passed on as the "pincode"
     * extra; it stays null when the reply has no key.
     */
    String pinKey;
    /**
     * Starts as the language code of the device locale and becomes "ar" in onCreate when the
     * stored setting says so; any other value picks the English layout and sends "en".
     */
    String language = Locale.getDefault().getLanguage();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //======== read the stored "always arabic" setting ==========
        String filename = "infor";
        // Opening with create lets a first run work: the table is created empty, the query finds
        // no rows, and the locale language stays in place.
        SQLiteDatabase mydatabase = openOrCreateDatabase(filename, MODE_PRIVATE, null);
        mydatabase.execSQL("CREATE TABLE IF NOT EXISTS isalwaysarabic(id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, isalwaysarabic TEXT);");
        Cursor resultSet = mydatabase.rawQuery("SELECT * FROM isalwaysarabic WHERE 1", null);
        if(resultSet.getCount() != 0)
        {
            resultSet.moveToFirst();
            // Only the first row counts, and its second column (the one after id) must trim to
            // exactly "true" to switch to Arabic.
            if((resultSet.getString(1).trim()).equals("true"))
            {
                language = "ar";
            }
        }
        resultSet.close();
        mydatabase.close();
        //======== end read setting ==========


        //view variables
        int contentView;
        // The layout is chosen before setContentView, so the later findViewById calls expect both
        // layouts to use the same view ids.
        if(language.equals("ar"))
        {
            contentView = R.layout.aciviar;
        }
        else
        {
            contentView = R.layout.acivi;
        }
        setContentView(contentView);


        Toolbar myToolbar = findViewById(R.id.toolbar);
        //for main layout
        RelativeLayout countryRelativeLayout;
        EditText editTextCountryCode, editTextPhone;
        TextView coutryEditTxt;
        Button buttonRequest;

        //set action bar
        setSupportActionBar(myToolbar);

        mydatabase = openOrCreateDatabase(filename,MODE_PRIVATE,null);
        countryRelativeLayout = (RelativeLayout)findViewById(R.id.country);
        editTextCountryCode = (EditText)findViewById(R.id.editTextcode);
        editTextPhone = (EditText)findViewById(R.id.editTextphone);
        coutryEditTxt = (TextView)findViewById(R.id.countname);
        buttonRequest = (Button)findViewById(R.id.buttonrequestactiv1);
        countrySpinner = (Spinner)findViewById(R.id.spinner_new);


        //select the country according to inserted country code
        editTextCountryCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // The '+' is removed so the text can be compared with the bare code at the start
                // of each array entry; typing "+44" or "44" both give "44".
                String phone = editTextCountryCode.getText().toString().replace("+", "").trim();
                String[] countryCode = getResources().getStringArray(R.array.CountryCodes);

                for(int j=0; j<countryCode.length; j++)
                {
                    // Each entry has the form "code,name", so x[0] is the code and x[1] the
                    // country name.
                    String[] x = countryCode[j].split(",");
                    String key = x[0].trim();

                    // The loop stops at the first entry whose code matches. The check below also
                    // ends the loop with the spinner listener: picking "United Kingdom +44" writes
                    // "+44" here, this watcher finds "44", sees that the selection already ends
                    // with " +44", and does not select again.
                    if(key.equals(phone))
                    {
                        // A chosen country with this code stays; a shared code keeps it.
                        if(!String.valueOf(countrySpinner.getSelectedItem()).endsWith(" +" + key))
                            countrySpinner.setSelection(countryList.indexOf(x[1].trim() + " +" + x[0].trim()));
                        break;
                    }
                }
            }

        }); //end select the country according to inserted country code

        //set onclick
        countryRelativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The whole country row can be tapped and simply opens the spinner dropdown; the
                // spinner's selection listener then fills the code and the name.
                countrySpinner.performClick();
            }
        });//end set onclick on

        //spinner select listener
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id)
            {
                String x = parent.getItemAtPosition(i).toString();
                // The code is the text after the last space: "United Kingdom +44" gives "+44". The
                // four spaces added next are trimmed off again, so the field receives "+44".
                int index = x.lastIndexOf(" ");
                x = x.substring(index + 1).trim();
                x += "    ";

                editTextCountryCode.setText(x.trim());
                // The name view shows the full label, name and code together, while the code field
                // gets only the code.
                coutryEditTxt.setText(parent.getItemAtPosition(i).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Built after the listeners are attached but before the adapter is set; the watcher reads
        // this list only when the text changes, and those changes follow the spinner's selections.
        countryList = new ArrayList();
        String[] countryCode = getResources().getStringArray(R.array.CountryCodes);
        for(int j=0; j<countryCode.length; j++)
        {
            String[] x = countryCode[j].split(",");
            // The entry "44,United Kingdom" becomes "United Kingdom +44"; the selection listener
            // and the watcher both depend on this " +" separator.
            countryList.add(x[1].trim() + " +" + x[0].trim());
        }

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(
                this, android.R.layout.simple_spinner_item,
                countryList
        );

        spinnerArrayAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );

        // Finally, data bind the spinner object with dapter
        countrySpinner.setAdapter(spinnerArrayAdapter);

        buttonRequest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg)
            {
                // An empty or all-space number does nothing, and no message is shown.
                if(editTextPhone.getText().toString().trim().equals(""))
                    return;

                // Keeps only the digits and then removes every leading zero: "0 71-123" becomes
                // "071123" and then "71123".
                String phone = editTextPhone.getText().toString().replaceAll("[^0-9]+", "");
                while(phone.trim().startsWith("0"))
                {
                    phone = phone.trim().substring(1);
                }
                // The cleaned number is written back to the field because SignupRequestTask reads
                // the field, not this local variable.
                editTextPhone.setText(phone.trim());

                // The whole request, including the handling of the reply, runs in the task's
                // doInBackground.
                new SignupRequestTask().execute();
            }
        });
        mydatabase.close();
    }


    /**
     * Sends the sign-up request and acts on the reply; it takes no arguments and always returns an
     * empty string.
     */
    class SignupRequestTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... args)
        {
            HashMap<String, String> params;
            params = new HashMap();

            // Uses ANDROID_ID from secure settings and, only when that is null or empty, the
            // telephony device id; a failure in either lookup is ignored, so the id sent may be
            // empty or null.
            String android_id = "";
            try
            {
                android_id = Settings.Secure.getString(Signup.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            catch (Exception ex)
            {
            }
            try
            {
                if (android_id == null || android_id.length() == 0)
                {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null)
                    {
                        android_id = telephonyManager.getDeviceId();
                    }
                }
            }
            catch (Exception ex)
            {
            }


            //request variables
            EditText editTextPhone = (EditText)findViewById(R.id.editTextphone);
            TextView editTextCountryCode = (TextView)findViewById(R.id.editTextcode);
            // Joins the code field and the number field and removes spaces: "+44" and "71123" give
            // "+4471123".
            String phone = (editTextCountryCode.getText().toString().trim() + editTextPhone.getText().toString().trim()).replaceAll(" ", "");

            //set params
            params.put("mvkfdl", "YOUR_SIGNUP_SECRET");
            params.put("phonen", "" + phone);
            params.put("ahwe",  android_id);
            // Only "ar" and "en" are ever sent; every language other than Arabic is reported as
            // English.
            if(language.equals("ar"))//arabic
            {
                params.put("lang", "ar");
            }
            else//language is english
            {
                params.put("lang", "en");
            }

            // The request is sent only when all three permissions are already granted; otherwise
            // the task returns without a request or a message.
            if(ContextCompat.checkSelfPermission(Signup.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(Signup.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(Signup.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            {
                JsonHttpClient jsonParser = new JsonHttpClient();
                String phpFile = "https://www.service.example/subscriptionrequests/signup/signupphonerequest.php";
                // Posts params as a POST request and gets the reply as a JSONObject.
                JSONObject jsonObj = jsonParser.makeHttpRequest(phpFile, "POST", params);

                try
                {
                    //get response
                    int success = jsonObj.getInt("success");

                    // Both "success" and a "message" string must be present; if either one is
                    // missing, the call throws into the catch below and shows the connection
                    // toast.
                    String message = jsonObj.getString("message");
                    try
                    {
                        // The key is optional: when it is missing, the inner catch leaves pinKey
                        // unchanged and the sign-up carries on.
                        int key = jsonObj.getInt("key");

                        pinKey = String.valueOf(key).trim();
                    }
                    catch (Exception ex)
                    {}

                    // A success of 1 goes on to SignupConfirm and 2 restarts this screen; any
                    // other value leaves the user here with no message.
                    if(success == 1)
                    {
                        //get fields variables
                        EditText codeEditText = (EditText)findViewById(R.id.editTextcode);
                        EditText phoneEditText = (EditText)findViewById(R.id.editTextphone);
                        TextView countryNameTextView = (TextView)findViewById(R.id.countname);

                        // Rebuilt from the fields in the same way as the number that was sent, so
                        // SignupConfirm receives exactly what the server got.
                        String fullPhone = (codeEditText.getText().toString().trim() + phoneEditText.getText().toString().trim()).replaceAll(" ", "");

                        //go to set code activity
                        Intent mainIntent = new Intent(getApplicationContext(),SignupConfirm.class);
                        // FLAG_ACTIVITY_NEW_TASK is set because the intent is started from the
                        // application context; finish then removes this screen from the back
                        // stack.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        mainIntent.putExtra("phonenumber", fullPhone);
                        mainIntent.putExtra("pincode", pinKey);
                        startActivity(mainIntent);
                        finish();
                    }
                    else if(success == 2)
                    {
                        // Finishes this instance and starts a new Signup, which reads the language
                        // setting again and starts with empty fields.
                        finish();

                        Intent intent = new Intent(getApplicationContext(), Signup.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivityForResult(intent, 0);
                    }
                }
                catch (Exception ex)
                {
                    // No reply or one that is not the expected JSON.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            // Callers never use the result; all effects happen through the activity, the intents
            // and the toasts.
            return "";
        }
    }
}

/*
 * Collects a phone number for a subscription cancellation and posts it, with a device identifier,
 * to the cancellation endpoint. The server's reply decides which screen opens next. onCreate first
 * settles the language: it starts from the device locale and is overridden to Arabic by a flag
 * stored in the local "infor" database. That choice selects the layout and the empty-number
 * message. onCreate then wires a country spinner and a dial-code field that keep each other in
 * sync. The continue button normalizes the number and starts SubmitPhoneTask, which reads the dial
 * code and number back from the views. On the reply the task opens MainActivity, opens
 * Cancel_pininput with the full number, or shows an error toast.
 */
package com.lorvono.whatapp.signupandsub.cancellation;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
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

import com.lorvono.whatapp.MainActivity;
import com.lorvono.whatapp.network.JsonHttpClient;
import com.mediahouselb.whatsfile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Cancel_phoneinput extends AppCompatActivity {

    /**
     * Entries of countryList have the exact form "name +code", built from the CountryCodes array;
     * the dial-code watcher rebuilds that same string to find an entry with indexOf, so both
     * places must use one format.
     */
    Spinner countrySpinner;
    List<String> countryList;
    /**
     * Starts as the device locale's two-letter code and becomes "ar" in onCreate when the stored
     * flag is set; the code below only distinguishes "ar" from everything else.
     */
    String language;

    public Cancel_phoneinput() {
        language = Locale.getDefault().getLanguage();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //language
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("infor", MODE_PRIVATE, null);
        // The table is created on demand so the query below works on first launch. Only the second
        // column of the first row is read, and only the text "true" (after trimming) forces
        // Arabic.
        myDatabase.execSQL("CREATE TABLE IF NOT EXISTS isalwaysarabic(id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, isalwaysarabic TEXT);");
        Cursor resultSet = myDatabase.rawQuery("SELECT * FROM isalwaysarabic WHERE 1", null);
        if (resultSet.getCount() != 0) {
            resultSet.moveToFirst();
            String result = resultSet.getString(1);
            if (result.trim().equals("true")) {
                language = "ar";
            }
        }
        resultSet.close();
        myDatabase.close();


        // The layout depends on the language just resolved, so every findViewById below must come
        // after this call.
        setContentView(language.equals("ar") ? R.layout.acivicancelar : R.layout.acivicancel);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        //pptext
        final TextView pptext = findViewById(R.id.textView281);
        final TextView tctext = findViewById(R.id.textView289);
        // Both texts open the same page in an external viewer; if no app handles ACTION_VIEW the
        // exception is swallowed and the tap does nothing.
        pptext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.vendor-portal.example/privacyandterms/privacyAndTermsEnglish.html"));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                }
            }

        });
        tctext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.vendor-portal.example/privacyandterms/privacyAndTermsEnglish.html"));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                }
            }

        });


        //text dynamic input
        final EditText phone1 = findViewById(R.id.editTextphone);
        final RelativeLayout countbt = findViewById(R.id.country);
        final EditText code = findViewById(R.id.editTextcode);
        final TextView cname = findViewById(R.id.countname);
        Button continuebt = findViewById(R.id.buttonrequestactiv1);
        countrySpinner = findViewById(R.id.spinner_new);

        phone1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Inserting the padding fires this watcher again, but the second pass finds the prefix
            // already present and stops, so there is no loop. Typing "7" into an empty field gives
            // "   7".
            public void afterTextChanged(Editable s) {
                // keep a three-space padding in front of the number
                String word = phone1.getText().toString();
                String tab = "   ";
                if (!word.startsWith(tab)) {
                    phone1.getText().insert(0, tab);
                }
            }
        });


        countbt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                countrySpinner.performClick();
            }
        });

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String p = parent.getItemAtPosition(position).toString();
                // The dial code is everything after the last space of the entry. "France +33"
                // gives "+33", and trimming drops the padding again before it reaches the code
                // field. That setText in turn runs the dial-code watcher.
                String dialCode = p.substring(p.lastIndexOf(" ") + 1);
                dialCode = dialCode.trim() + "    ";

                code.setText(dialCode.trim());
                cname.setText(p);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        //country spinner
        countryList = new ArrayList<>();
        // Each CountryCodes item is split on commas, with g[0] as the dial code and g[1] as the
        // name, so "33,France" becomes "France +33". An item without a comma throws here.
        String[] CodArr = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < CodArr.length; i++) {
            String[] g = CodArr[i].split(",");
            countryList.add(g[1].trim() + " +" + g[0].trim());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countryList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(dataAdapter);


        code.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Strips "+" and surrounding whitespace, so "+1" and "1" both match code "1". The
                // spinner then selects the first array item with that exact code. If several
                // countries share a code the earliest wins; if none matches, the spinner is left
                // as it is.
                String g = code.getText().toString().replace("+", "");
                g = g.trim();
                String[] CodArr = getResources().getStringArray(R.array.CountryCodes);
                for (int i = 0; i < CodArr.length; i++) {

                    String[] j = CodArr[i].split(",");
                    if (j[0].trim().equals(g)) {
                        countrySpinner.setSelection(countryList.indexOf(j[1].trim() + " +" + j[0].trim()));
                        break;
                    }

                }

            }
        });


        //button listener
        continuebt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {
                // Because of trim, a field holding only the three-space padding counts as empty.
                if (phone1.getText().toString().trim().equals("")) {
                    Toast toast;
                    if (!language.equals("ar")) {
                        Toast.makeText(Cancel_phoneinput.this, "", Toast.LENGTH_LONG).show();
                        toast = Toast.makeText(getApplicationContext(), "Please enter your phone number", Toast.LENGTH_LONG);
                    } else {
                        toast = Toast.makeText(getApplicationContext(), "يرجى ادخال رقم الهاتف", Toast.LENGTH_LONG);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else {
                    String phone = phone1.getText().toString();
                    // All non-digits, including the padding, are removed, then leading zeros are
                    // dropped: "   03 123-456" becomes "03123456", then "3123456". Writing it back
                    // triggers the padding watcher, so the field shows "   3123456".
                    phone = phone.replaceAll("[^0-9]+", "");

                    while (phone.trim().startsWith("0")) {
                        phone = phone.trim().substring(1);
                    }

                    phone1.setText(phone.trim());
                }

                // The dialog is closed by the timer after two seconds, independent of when the
                // task finishes.
                final ProgressDialog progressDialog = new ProgressDialog(Cancel_phoneinput.this);
                progressDialog.setMessage("...");
                progressDialog.show();

                // Started after the setText above, so the task reads and sends the normalized
                // number.
                new SubmitPhoneTask().execute();
                //dismiss
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 2000);


            }
        });


        //newstart

        TextView buttonnewstart = findViewById(R.id.textviewbutton2);



        buttonnewstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calls setFlag and saveFlag on MainActivity with the same key and true, then
                // returns to MainActivity and closes this screen.
                MainActivity.setFlag("gmkwlgnm fvkkfe", true);
                MainActivity.saveFlag("gmkwlgnm fvkkfe", true);

                Intent intentnewstart = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intentnewstart);
                finish();

            }
        });
        //end newstart

    }

    /**
     * Does the network request off the UI thread and routes every UI change through runOnUiThread.
     * It always returns "" and has no onPostExecute.
     */
    class SubmitPhoneTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            // The identifier is the ANDROID_ID setting, falling back to the TelephonyManager
            // device id when that is null or empty. Failures in either step are ignored, so the
            // value sent may be empty or null.
            String ANDROID_ID = "";
            try {
                ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }

            try {
                if (ANDROID_ID == null || ANDROID_ID.length() == 0) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    if (tm != null) {
                        ANDROID_ID = tm.getDeviceId();
                    }
                }
            } catch (Exception ignored) {
            }

            HashMap<String, String> params = new HashMap<>();
            EditText phone1 = (EditText) findViewById(R.id.editTextphone);
            TextView code = (TextView) findViewById(R.id.editTextcode);

            // Dial code plus number, with spaces removed: "+33" and "   612345678" give
            // "+33612345678".
            String phonen = code.getText().toString().trim() + phone1.getText().toString().trim();
            params.put("phonen", "" + phonen.replaceAll(" ",""));
            params.put("ahwe", ANDROID_ID);
            params.put("bfdbf", "YOUR_CLIENT_KEY");
            params.put("jioji", "YOUR_CLIENT_SECRET");
            if (language.equals("ar")) {
                params.put("lang", "ar");
            } else {
                params.put("lang", "en");
            }

            // The request is made only when all three runtime permissions are granted. Otherwise
            // the task ends without contacting the server and nothing is shown.
            if (ContextCompat.checkSelfPermission(Cancel_phoneinput.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(Cancel_phoneinput.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(Cancel_phoneinput.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                JsonHttpClient parser = new JsonHttpClient();
                JSONObject json = parser.makeHttpRequest("https://www.vendor-portal.example/subscriptionrequests/cancellation/cancelphonerequest.php", "POST", params);

                try {
                    // Checking for SUCCESS TAG
                    int success = json.getInt("success");
                    String message = json.getString("message");

                    if (success == 1 && message.equals("success")) {

                        runOnUiThread(new Runnable() {
                            public void run() {

                                Intent myintent = new Intent(getApplicationContext(), MainActivity.class);
                                // The number is rebuilt from the views on the UI thread in the
                                // same way as the posted value and passed as the "phonenumber"
                                // extra.
                                myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                String phonen = code.getText().toString().trim() + phone1.getText().toString().trim();
                                myintent.putExtra("phonenumber", phonen.replaceAll(" ",""));
                                startActivity(myintent);
                                finish();

                            }
                        });

                    } else if (success == 2 && message.equals("success")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Cancel_pininput reads the "phonenumber" extra and shows it, then
                                // sends it back with the PIN.
                                Intent myintent = new Intent(getApplicationContext(), Cancel_pininput.class);
                                myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                String phonen = code.getText().toString().trim() + phone1.getText().toString().trim();
                                myintent.putExtra("phonenumber", phonen.replaceAll(" ",""));
                                startActivity(myintent);
                                finish();
                            }
                        });
                    } else {

                        runOnUiThread(new Runnable() {
                            public void run() {

                                Toast toast = Toast.makeText(getApplicationContext(), "Please enter your active phone number", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });


                    }

                } catch (Exception ignored) {
                    runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });
                }

            }


            return "";
        }


    }

}

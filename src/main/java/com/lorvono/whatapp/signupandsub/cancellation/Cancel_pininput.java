/*
 * Takes a PIN for the cancellation started on the phone screen and posts it with the phone number
 * and a device identifier. On success it resets local state and returns to MainActivity. onCreate
 * picks the language as the phone screen does, shows the number received in the "phonenumber"
 * extra, and wires the submit button. The button starts SubmitPinTask only when the PIN field is
 * not blank. The task reads the number and PIN back from the views and acts on the server's reply
 * on the UI thread.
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorvono.whatapp.MainActivity;
import com.lorvono.whatapp.network.JsonHttpClient;
import com.mediahouselb.whatsfile.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class Cancel_pininput extends AppCompatActivity {

    /**
     * Here it only chooses the layout; the request always sends "en" and the toasts are English.
     */
    String language;
    Button submitButton;

    public Cancel_pininput() {
        language = Locale.getDefault().getLanguage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //language
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("infor", MODE_PRIVATE, null);
        // Same lookup as the phone screen: only the text "true" in the first row's second column
        // forces Arabic.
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


        setContentView(language.equals("ar") ? R.layout.acivi_setcodear : R.layout.acivi_setcode);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        //pptext
        final TextView pptext = findViewById(R.id.textView281);
        final TextView tctext = findViewById(R.id.textView289);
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

        submitButton = findViewById(R.id.buttonrequestactivsetcode);

        final EditText codeText = findViewById(R.id.Textcode);
        TextView phoneText = findViewById(R.id.Textphone);

        try {
            // If the extras lack "phonenumber", value is null and trim throws. The exception is
            // swallowed, so the phone field keeps its layout text.
            Bundle extras = getIntent().getExtras();
            String value;
            if (extras != null) {
                value = extras.getString("phonenumber");
                phoneText.setText(value.trim());
            }
        } catch (Exception ignored) {
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {
                // A blank PIN only shows a toast; no request is started.
                if (codeText.getText().toString().trim().equals("")) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Empty pin code", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {
                    // Closed by the timer after two seconds, whether or not the task has finished.
                    final ProgressDialog progressDialog = new ProgressDialog(Cancel_pininput.this);
                    progressDialog.setMessage("...");
                    progressDialog.show();

                    new SubmitPinTask().execute();
                    //dismiss
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    }, 2000);
                }
            }
        });




    }

    class SubmitPinTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            // The identifier is the ANDROID_ID setting, with the TelephonyManager device id as
            // fallback. Errors are ignored, so it may be sent empty or null.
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


            TextView phoneText = (TextView) findViewById(R.id.Textphone);
            EditText codeText = (EditText) findViewById(R.id.Textcode);


            // The number is whatever the text view shows, passed in from the phone screen, for
            // example "+33612345678".
            params.put("phonen", "" + phoneText.getText().toString().trim());
            params.put("pinc", "" + codeText.getText().toString().trim());
            params.put("ahwe", ANDROID_ID);
            params.put("bfdbf", "YOUR_CLIENT_KEY");
            params.put("jioji", "YOUR_CLIENT_SECRET");
            params.put("lang", "en");

            // Without all three permissions granted, nothing is sent and no feedback appears.
            if (ContextCompat.checkSelfPermission(Cancel_pininput.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(Cancel_pininput.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(Cancel_pininput.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                JsonHttpClient parser = new JsonHttpClient();
                JSONObject json = parser.makeHttpRequest("https://www.vendor-portal.example/subscriptionrequests/cancellation/cancelpinrequest.php", "POST", params);

                try {
                    // Checking for SUCCESS TAG
                    int success = json.getInt("success");
                    String message = json.getString("message");

                    // Only success 1 with message "success" counts. Any other value, including 2,
                    // shows the error toast, and an exception while reading the reply is ignored
                    // silently.
                    if (success == 1 && message.equals("success")) {

                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Numbers not starting with "+961" delete the "infor" database,
                                // which holds the isalwaysarabic table. The next screen therefore
                                // falls back to the device locale.
                                if (!phoneText.getText().toString().trim().startsWith("+961")) {
                                    getApplicationContext().deleteDatabase("infor");
                                }
                                MainActivity.updateFlag("gmkwlgnm fvkkfe", false);


                                Intent myintent1 = new Intent(getApplicationContext(), MainActivity.class);
                                // CLEAR_TASK together with NEW_TASK empties the task's back stack,
                                // so Back cannot return to the cancellation screens.
                                myintent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(myintent1);
                                finish();

                            }
                        });

                    } else {

                        runOnUiThread(new Runnable() {
                            public void run() {

                                Toast toast = Toast.makeText(getApplicationContext(), "ERROR pin code", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });


                    }

                } catch (Exception ignored) {

                }

            }


            return "";
        }


    }


}

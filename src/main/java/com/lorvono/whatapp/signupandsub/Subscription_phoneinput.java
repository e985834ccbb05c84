/*
 * Collects the country code and phone number, normalises the number, and posts it from a
 * background task to the subscription server. A reply with success 1 and message "success" opens
 * the pin screen with the combined number and closes this one. Any other reply, or any error while
 * reading it, shows a toast instead. It also loads the disclaimer text that the pin screen
 * displays.
 */
package com.lorvono.whatapp.signupandsub;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.whatapp.network.JsonHttpClient;
import com.mediahouselb.whatsfile.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * First step of a subscription: the phone number gets a pin by SMS, then Subscription_pininput
 * takes the pin.
 */
public class Subscription_phoneinput extends AppCompatActivity {

    /** The terms shown on the pin screen. */
    public static String disclaimer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_phone);
        // Read from resources in the current locale each time this screen is created.
        disclaimer = getString(R.string.subscription_disclaimer);

        final EditText phoneField = (EditText) findViewById(R.id.editTextphone);
        Button requestButton = (Button) findViewById(R.id.buttonrequestactiv1);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input that is only whitespace counts as empty, and nothing is sent.
                if (phoneField.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter your phone number", Toast.LENGTH_LONG).show();
                    return;
                }
                // Digits only, without leading zeros, as the sign-up screen sends them.
                String phone = phoneField.getText().toString().replaceAll("[^0-9]+", "").replaceFirst("^0+", "");
                // For example, "(03) 123-456" becomes "03123456" and then "3123456"; writing it
                // back lets the task read the cleaned number from the field.
                phoneField.setText(phone);
                new RequestPinTask().execute();
            }
        });
    }

    class RequestPinTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            EditText codeField = (EditText) findViewById(R.id.editTextcode);
            EditText phoneField = (EditText) findViewById(R.id.editTextphone);
            // The full number is the code field followed by the phone field, with spaces removed;
            // for example "+44" and "3123456" give "+443123456".
            final String phonenumber = (codeField.getText().toString() + phoneField.getText().toString()).replaceAll(" ", "");

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phonen", phonenumber);
            // Concatenating with "" turns a null ANDROID_ID into the text "null" rather than
            // failing.
            params.put("ahwe", "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            // Any default language other than Arabic is sent as "en".
            params.put("lang", Locale.getDefault().getLanguage().equals("ar") ? "ar" : "en");
            JSONObject json = new JsonHttpClient().makeHttpRequest(
                    "https://www.subscriptions.example/subscriptionrequests/subphonerequest.php", "POST", params);

            String failure;
            try {
                // A missing success or message key throws JSONException and lands in the catch
                // below.
                if (json.getInt("success") == 1 && json.getString("message").equals("success")) {
                    // Starting the pin screen touches the UI, so it is posted to the main thread;
                    // finish() removes this screen from the back stack.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getApplicationContext(), Subscription_pininput.class);
                            intent.putExtra("phonenumber", phonenumber);
                            startActivity(intent);
                            finish();
                        }
                    });
                    return "";
                }
                failure = "Please enter your active phone number";
            } catch (Exception e) {
                // Any exception thrown while reading the reply is reported as a connection
                // problem.
                failure = "Please check your internet connection";
            }
            final String message = failure;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            });
            return "";
        }
    }
}

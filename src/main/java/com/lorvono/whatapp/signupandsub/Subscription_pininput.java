/*
 * Runs the screen where a user enters a PIN that confirms a subscription for a phone number, then
 * calls a server to check the PIN and create an account. The UI language starts as the device
 * locale and becomes Arabic if a stored row says so. The PIN-request flow, PIN check and account
 * creation run as three AsyncTask inner classes, each of which posts only when three runtime
 * permissions are granted. Control runs from the request button to VerifyPinTask, whose success
 * starts CreateAccountTask, which stores the phone and a random code locally and moves to
 * MainActivity.
 */
package com.lorvono.whatapp.signupandsub;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorvono.whatapp.MainActivity;
import com.lorvono.whatapp.network.JsonHttpClient;
import com.mediahouselb.whatsfile.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity driven entirely by click listeners set in onCreate; the inner tasks read the phone and
 * PIN straight from this activity's views when they run.
 */
public class Subscription_pininput extends AppCompatActivity {

    /**
     * Shared between the non-+961 submit path, which shows and dismisses it, and VerifyPinTask's
     * failure branch, which dismisses and clears it; it may be null there.
     */
    ProgressDialog progressDialog;
    /**
     * Set from the device locale when the instance is built, before onCreate can override it;
     * every UI string and the "lang" request value choose Arabic only when this equals "ar".
     */
    String language = Locale.getDefault().getLanguage();
    Button requestButton;

    /**
     * Reads the language override, picks the matching layout, then wires the links, the retry
     * label and the submit button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same private "infor" database is written later by CreateAccountTask.
        SQLiteDatabase mydb = this.openOrCreateDatabase("infor",MODE_PRIVATE, null);
        // Creating the table first keeps the following SELECT from failing on a first run.
        mydb.execSQL("CREATE TABLE IF NOT EXISTS isalwaysarabic(id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, isalwaysarabic TEXT);");
        Cursor cursor = mydb.rawQuery("SELECT * FROM isalwaysarabic WHERE 1",null);
        // Only the first row counts; its second column (index 1, after the id) must trim to
        // exactly "true" to force Arabic, so any other value keeps the locale language.
        if( cursor.getCount() != 0 ){
            cursor.moveToFirst();
            if( cursor.getString(1).trim().equals("true") )
                language = "ar";
        }
        cursor.close();
        // Closed right away; later writers reopen the database themselves.
        mydb.close();

        // The layout must match the language because the Arabic and non-Arabic layouts are
        // separate resources.
        setContentView((language.equals("ar") ? R.layout.acivi_setcodesar : R.layout.acivi_setcodes));

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ((TextView)findViewById(R.id.textchanged)).setText( Subscription_phoneinput.disclaimer );

        TextView privplclick = (TextView)findViewById(R.id.textView281);
        TextView termspclick = (TextView)findViewById(R.id.textView289);
        // Both links open the same page through an ACTION_VIEW intent; when no app can handle it,
        // the exception is swallowed and the tap does nothing.
        privplclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.subscriptions.example/privacyandterms/privacyAndTermsEnglish.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(i);
                }catch( ActivityNotFoundException e ){
                }
            }
        });
        termspclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.subscriptions.example/privacyandterms/privacyAndTermsEnglish.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(i);
                }catch( ActivityNotFoundException e ){
                }
            }
        });

        TextView retryb = (TextView)findViewById(R.id.textViewretry);
        // Each tap starts a new RequestPinTask with no guard, so repeated taps send repeated PIN
        // requests.
        retryb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new RequestPinTask()).execute();
                retryb.refreshDrawableState();
            }
        });

        requestButton = (Button)findViewById(R.id.buttonrequestactivsetcode);
        final EditText codeField = (EditText) findViewById(R.id.Textcode);
        final TextView phoneField = (TextView) findViewById(R.id.Textphone);

        // If the "phonenumber" extra is missing, getString returns null and trim throws; the catch
        // leaves the phone field with its layout text.
        try {
            Bundle b = this.getIntent().getExtras();
            if (b != null) {
                String phonenumber = b.getString("phonenumber");
                phoneField.setText(phonenumber.trim());
            }
        }catch( Exception e ){
        }

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A PIN made only of spaces counts as empty because of the trim.
                boolean pinEmpty = codeField.getText().toString().trim().equals("");

                if( pinEmpty ){
                    Toast toast = Toast.makeText(
                            getApplicationContext()
                            , (language.equals("ar") ? "يجب ادخال رمز التفعيل" : "Empty pin code")
                            , Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else {
                    // Reads the same phone view as phoneField, trimmed, to choose the confirmation
                    // path.
                    String phnp = ((TextView) findViewById(R.id.Textphone)).getText().toString().trim();

                    // Only numbers beginning with +961 get the confirmation dialog; any other
                    // number goes straight to the delayed PIN check.
                    if( phnp.startsWith("+961") ){

                        final AlertDialog.Builder builder= new AlertDialog.Builder( Subscription_pininput.this );

                        // The "Alfa/touch" text and its Arabic counterpart are placeholders
                        // replaced below with the single network that matches the prefix.
                        final String message1 = language.equals("ar") ? "سوف تشترك بخدمة whatsfile بتكلفة 3$ خلال حسابك تاتش/الفا تتجدد كل شهر. إضغط على موافق للمتابعة" :
                                "You are about to subscribe to whatsfile service for 3$/month through your Alfa/touch account and it will be automatically renewed every month. Click continue to proceed. ";
                        if( language.equals("ar") ){
                            builder.setTitle("تاكيد");
                        }else
                            builder.setTitle("Confirm");

                        // Continue starts the PIN check at once and closes this local progress
                        // dialog after 2 seconds, whether or not the task has finished.
                        builder.setPositiveButton((language.equals("ar") ? "موافق" : "continue"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This local dialog shadows the field, so VerifyPinTask's failure
                                // branch cannot dismiss it; only the delayed Runnable does.
                                final ProgressDialog progressDialog = new ProgressDialog(Subscription_pininput.this);
                                progressDialog.setMessage("...");
                                progressDialog.show();
                                (new VerifyPinTask()).execute();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                }, 2000);
                                dialog.dismiss();
                            }
                        });

                        // Cancel only closes the dialog; no request is sent.
                        builder.setNegativeButton((language.equals("ar") ? "الغاء" : "cancel"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        // Number prefixes of the alfa network
                        String alfanumbers[] = {"+96131","+96132","+96133","+96134","+96135","+961701","+961702","+961703","+961704"
                                ,"+961705","+961710","+961716","+961717","+961718","+961719","+961761","+961762","+961763","+961764"
                                ,"+961765","+961771","+961772","+961773","+96174","+961775","+961781","+961782","+961783","+961784"
                                ,"+961785","+961791","+961792","+961793","+961794","+961795","+961811","+961812","+961813","+961814"
                                ,"+961815"};
                        // Number prefixes of the touch network
                        String touchnumbers[] = {"+96130","+96136","+96137","+96138","+96139","+961706","+961707","+961708","+961709","+961700"
                                ,"+961711","+961712","+961713","+961714","+961715","+961766","+961767","+961768","+961769","+961760","+961776"
                                ,"+961777","+961778","+96179","+961770","+961786","+961787","+961788","+961789","+961780","+961796","+961797"
                                ,"+961798","+961799","+961790","+961816","+961817","+961818","+961819","+961810"};

                        // The dialog is built before any custom view is known; setView on it below
                        // still works because it has not been shown yet.
                        final AlertDialog dialog = builder.create();

                        dialog.setCancelable(true);
                        // Every prefix of each list is checked.
                        for( int i=0; i<alfanumbers.length; i++ ){
                            // Example: "+96171234567" starts with "+961712", which is not in this
                            // list but is in the touch list, so the touch view is the one set.
                            if( phnp.startsWith(alfanumbers[i]) ){
                                final LayoutInflater layoutInflaterAndroid = getLayoutInflater();
                                final View dialogView = layoutInflaterAndroid.inflate(R.layout.popupconfirmlb, null);

                                ImageView icon = (ImageView)dialogView.findViewById(R.id.imageViewpopupconfirm);
                                icon.setImageResource(R.mipmap.logoalfared);

                                TextView txt = (TextView) dialogView.findViewById(R.id.textViewcontent);

                                // Both the English and Arabic placeholders are replaced, since
                                // only one of them is present in message1.
                                txt.setText(message1.replace("Alfa/touch","alfa").replace("تاتش/الفا","الفا"));

                                dialog.setView(dialogView);
                            }
                        }
                        // Runs after the Alfa loop, so if a number matched in both, this view
                        // would replace the earlier one.
                        for( int i=0; i<touchnumbers.length; i++ ){
                            if( phnp.startsWith(touchnumbers[i]) ){
                                final LayoutInflater layoutInflaterAndroid = getLayoutInflater();
                                final View dialogView = layoutInflaterAndroid.inflate(R.layout.popupconfirmlb, null);

                                ImageView icon = (ImageView)dialogView.findViewById(R.id.imageViewpopupconfirm);
                                icon.setImageResource(R.mipmap.touchlogo);

                                TextView txt = (TextView) dialogView.findViewById(R.id.textViewcontent);

                                txt.setText(message1.replace("Alfa/touch","touch").replace("تاتش/الفا","تاتش"));

                                dialog.setView(dialogView);
                            }
                        }

                        // A +961 number that matches no prefix gets a dialog with only the title
                        // and buttons, because no message or view was set.
                        dialog.show();
                    }else {
                        // Unlike the confirmation path, this stores the dialog in the field. It is
                        // dismissed when the task starts, 2 seconds on.
                        progressDialog = new ProgressDialog(Subscription_pininput.this);
                        progressDialog.setMessage("...");
                        progressDialog.show();

                        // Here the task starts only after the 2-second delay, from the same
                        // Runnable that closes the dialog.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                (new VerifyPinTask()).execute();
                            }
                        }, 2000);
                    }
                }
            }
        });
    }

    /**
     * Posts the phone number, entered PIN and device id to the PIN check; it ignores its arguments
     * and returns "", and it has no onPostExecute, so all UI feedback goes through runOnUiThread.
     */
    class VerifyPinTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<String, String>();
            String android_id = "";

            // ANDROID_ID comes first; any failure leaves android_id as "".
            try {
                android_id = Settings.Secure.getString(Subscription_pininput.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            }catch( Exception e ){
            }
            // Falls back to the telephony device id only when ANDROID_ID is null or empty; if that
            // call throws, android_id keeps its earlier value, which may be "" or null.
            try { if( android_id == null || android_id.length()==0 ){
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if( telephonyManager != null ){
                    android_id = telephonyManager.getDeviceId();
                }
            }}catch( Exception e ){
            }

            // The phone and PIN are read when the task runs, not when the button was pressed, so
            // edits made during the 2-second delay are sent.
            TextView phoneText = (TextView)findViewById(R.id.Textphone);
            EditText codeText = (EditText)findViewById(R.id.Textcode);
            params.put("phonen",""+phoneText.getText().toString().trim());
            params.put("pinc",""+codeText.getText().toString().trim());
            params.put("ahwe",android_id);
            params.put("vfeg","API_SECRET_1");
            params.put("jfdwgri","API_SECRET_2");

            // Any language other than "ar" is sent as "en".
            if( language.equals("ar") ) {
                params.put("lang", "ar");
            }else{
                params.put("lang", "en");
            }
            // The request is sent only when all three permissions are granted; otherwise the task
            // returns without a request or any message to the user.
            if( ContextCompat.checkSelfPermission( Subscription_pininput.this, Manifest.permission.READ_PHONE_STATE )
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( Subscription_pininput.this, Manifest.permission.READ_EXTERNAL_STORAGE )
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( Subscription_pininput.this, Manifest.permission.READ_CONTACTS )
                    == PackageManager.PERMISSION_GRANTED
            ) {

                JsonHttpClient jsonParser = new JsonHttpClient();
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://www.subscriptions.example/subscriptionrequests/subpinrequest.php",
                        "POST", params);
                try {
                    // A null response or a missing "success" or "message" key throws here and
                    // falls to the connection-error branch.
                    int success = json.getInt("success");
                    String message = json.getString("message");
                    // Success needs both success == 1 and a message of exactly "success"; any
                    // other mix shows the wrong-PIN toast.
                    if (success == 1 && message.equals("success")) {
                        // CreateAccountTask is started from the UI thread inside this Runnable,
                        // after the success toast.
                        Subscription_pininput.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        (language.equals("ar") ? "تم الاشتراك بنجاح" : "OK pin code you are subscribed"),
                                        Toast.LENGTH_LONG).show();
                                (new CreateAccountTask()).execute();
                            }
                        });
                    } else {
                        Subscription_pininput.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // In non-Arabic mode an empty-text toast is queued before the
                                // error toast.
                                if (!language.equals("ar")) {
                                    Toast.makeText(Subscription_pininput.this.getApplicationContext(),"",Toast.LENGTH_LONG).show();
                                }
                                Toast toast = Toast.makeText(
                                        getApplicationContext()
                                        , (language.equals("ar") ?
                                                "رمز التفعيل غير صحيح"
                                                :
                                                "ERROR pin code")
                                        , Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // The dismissal is wrapped because the field may be null when the +961 path
                    // ran, which uses a local dialog instead.
                    Subscription_pininput.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.dismiss();
                                // Clearing the field makes a later failure hit the catch instead
                                // of dismissing a dialog already closed.
                                progressDialog = null;
                            } catch (Exception nothing) {
                            }
                            Toast.makeText(Subscription_pininput.this.getApplicationContext(),
                                    "Please check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            // The result is unused; the outcome is shown only through the toasts above.
            return "";
        }
    }

    /**
     * Asks the server to send the PIN again for the phone shown; it differs from VerifyPinTask in
     * sending no PIN and giving feedback only on success.
     */
    class RequestPinTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String android_id = "";

            try {
                android_id = Settings.Secure.getString(Subscription_pininput.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
            // Same fallback as in VerifyPinTask: the telephony device id is used only when
            // ANDROID_ID is null or empty.
            try {
                if (android_id == null || android_id.length() == 0) {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        android_id = telephonyManager.getDeviceId();
                    }
                }
            } catch (Exception e) {
            }

            String phon = ((TextView)findViewById(R.id.Textphone)).getText().toString().trim();

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("phonen", "" + phon);
            params.put("ahwe",android_id);
            params.put("bfdbf","API_SECRET_3");
            params.put("jioji","API_SECRET_4");
            if( language.equals("ar") ) {
                params.put("lang", "ar");
            }else{
                params.put("lang", "en");
            }
            // Without all three permissions nothing is sent and the user is not told.
            if( ContextCompat.checkSelfPermission( Subscription_pininput.this, Manifest.permission.READ_PHONE_STATE )
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( Subscription_pininput.this, Manifest.permission.READ_EXTERNAL_STORAGE )
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( Subscription_pininput.this, Manifest.permission.READ_CONTACTS )
                    == PackageManager.PERMISSION_GRANTED
            ) {

                JsonHttpClient jsonParser = new JsonHttpClient();
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://www.subscriptions.example/subscriptionrequests/subphonerequest.php",
                        "POST", params);
                // A failed request, a null response or a missing key is swallowed here, so only
                // the success toast is ever shown.
                try {
                    int success = json.getInt("success");
                    String message = json.getString("message");

                    // Both conditions must hold for the confirmation toast.
                    if (success == 1 && message.equals("success")) {
                        Subscription_pininput.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext()
                                        , (language.equals("ar") ? "تم اعادة طلب رمز التفعيل" : "pincode requested")
                                        , Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    if (success == 2) {
                        message.equals("success");
                    }
                } catch (Exception e) {
                }
            }
            return "";
        }
    }

    /**
     * Creates the account after a PIN check succeeds: it sends the device id, optional network
     * codes, the phone number and a fresh random code, and on success saves the phone and code
     * locally and opens MainActivity.
     */
    class CreateAccountTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String android_id = "";

            try {
                android_id = Settings.Secure.getString(Subscription_pininput.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            }catch( Exception e ){
            }
            // Same ANDROID_ID-then-device-id fallback as the other tasks.
            try { if( android_id == null || android_id.length()==0 ){
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if( telephonyManager != null ){
                    android_id = telephonyManager.getDeviceId();
                }
            }}catch( Exception e ){
            }

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("ahwe",android_id);
            params.put("vfeg","API_SECRET_1");
            params.put("jfdwgri","API_SECRET_2");

            // A null manager throws inside the try below, so the network codes are simply left
            // out.
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

            try {
                // Network codes are added only for a GSM phone that is not roaming.
                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    String networkOperator = telephonyManager.getNetworkOperator();
                    boolean isRoaming = telephonyManager.isNetworkRoaming();
                    if (!isRoaming && networkOperator != null) {
                        // Example: operator "12305" gives mcc 123 and mnc 5, because parseInt
                        // drops the leading zero; an operator string shorter than three characters
                        // throws, and neither code is added since both are parsed before either
                        // put.
                        int mcc = Integer.parseInt(networkOperator.substring(0, 3));
                        int mnc = Integer.parseInt(networkOperator.substring(3));
                        params.put("mcc", "" + mcc);
                        params.put("mnc", "" + mnc);
                    }
                }
            }catch( Exception e ){
            }

            TextView phoneText = (TextView)findViewById(R.id.Textphone);

            params.put("phonen",""+phoneText.getText().toString().trim());
            // nextInt(9985) yields 0 to 9984, so the code ranges from 15 (0 + 15) to 9999 (9984 +
            // 15).
            int pincode = new SecureRandom().nextInt(9985) + 15;
            params.put("strcode",""+pincode);

            // As in the other tasks, no request is made unless all three permissions are granted.
            if( ContextCompat.checkSelfPermission( Subscription_pininput.this, Manifest.permission.READ_PHONE_STATE )
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( Subscription_pininput.this, Manifest.permission.READ_EXTERNAL_STORAGE )
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( Subscription_pininput.this, Manifest.permission.READ_CONTACTS )
                    == PackageManager.PERMISSION_GRANTED
            ) {

                JsonHttpClient jsonParser = new JsonHttpClient();
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://www.subscriptions.example/subscriptionrequests/createAccount/createAccount.php",
                        "POST", params);
                try {
                    int success = json.getInt("success");
                    // The message is read only so that a missing key throws and leads to the
                    // retry; its value is not checked.
                    json.getString("message");
                    // Only success == 1 counts; any other value ends the task silently, with no
                    // retry and no toast.
                    if (success == 1 ) {
                        SQLiteDatabase mydb = Subscription_pininput.this.openOrCreateDatabase("infor", MODE_PRIVATE, null);
                        // Deleting before inserting keeps at most one phone/code row; if the table
                        // does not exist, the exception goes to the retry branch.
                        mydb.execSQL("DELETE FROM phonepin;");
                        // Bound arguments store the trimmed phone and the same code that was sent
                        // to the server.
                        mydb.execSQL("INSERT INTO phonepin(phonenumber,pincode) VALUES(?,?);",
                                new Object[]{phoneText.getText().toString().trim(), "" + pincode});
                        // Sets this MainActivity flag to true only after the local row is written.
                        MainActivity.setFlag("gmkwlgnm fvkkfe",true);
                        mydb.close();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is set because the intent is built from the
                        // application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        // Passes a thank-you text in the user's language under the "contextmsg"
                        // extra.
                        intent.putExtra("contextmsg", (language.equals("ar") ? "شكرا لاختياركم خدمة whatsfile!" : "Thanks for choosing WhatsFile service!"));
                        Subscription_pininput.this.startActivity(intent);
                        // Finishing removes this screen, so Back does not return to the PIN form.
                        Subscription_pininput.this.finish();
                    }
                } catch (Exception e) {
                    // A failed try is made once more, and a second failure is shown.
                    if (strings.length == 0) {
                        (new CreateAccountTask()).execute("retry");
                    } else {
                        // The toast must go through runOnUiThread because doInBackground runs off
                        // the UI thread; an exception thrown after a success response, such as
                        // from the database write, also reaches this catch, so the first such
                        // failure posts the account request again.
                        Subscription_pininput.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Subscription_pininput.this.getApplicationContext(),
                                        "Please check your internet connection", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
            // The return value is unused; success is seen only through the new MainActivity.
            return "";
        }
    }

}

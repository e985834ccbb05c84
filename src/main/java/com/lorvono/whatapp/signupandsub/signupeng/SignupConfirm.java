/*
 * Confirms the sign-up PIN for the number passed from Signup and then creates the account.
 * onCreate picks the layout from the stored Arabic setting, shows and saves the number, and wires
 * three actions: resend (ResendCodeTask), confirm (VerifyPinTask), and a tap on the number that
 * leads back to Signup. When VerifyPinTask succeeds it starts CreateAccountTask from the main
 * thread. That task registers the account with a random code, stores the number and the code in
 * the local "infor" database, and opens MainActivity. The number is kept both in the Textphone
 * view and in the "account" preferences, and a repeating CountDownTimer checks the static
 * receivedPin for as long as the screen lives.
 */
package com.lorvono.whatapp.signupandsub.signupeng;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Random;

import org.json.JSONObject;

public class SignupConfirm extends AppCompatActivity
{
    /**
     * Static, so every instance of this class shares one value; the timer's delayed checks read it
     * every few seconds, and an empty value means there is nothing to act on.
     */
    static String receivedPin = "";
    /**
     * Device locale language, changed to "ar" in onCreate by the stored setting; it chooses the
     * layout, the toast texts and the "lang" parameter of all three requests.
     */
    String language = Locale.getDefault().getLanguage();

    /**
     * Created by each resend click; every outcome of ResendCodeTask dismisses it and sets it back
     * to null on the main thread.
     */
    ProgressDialog progressDialog;
    /**
     * Kept as a field so that onCreate can cancel an earlier timer and onDestroy can stop the
     * current one.
     */
    CountDownTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String filename = "infor";
        // Reads the same setting as Signup: the table is created if needed, and only a first row
        // whose second column trims to "true" switches to Arabic.
        SQLiteDatabase mydatabase = openOrCreateDatabase(filename, MODE_PRIVATE, null);
        mydatabase.execSQL("CREATE TABLE IF NOT EXISTS isalwaysarabic(id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1, isalwaysarabic TEXT);");
        Cursor resultSet = mydatabase.rawQuery("SELECT * FROM isalwaysarabic WHERE 1", null);
        if(resultSet.getCount() != 0)
        {
            resultSet.moveToFirst();
            if((resultSet.getString(1).trim()).equals("true"))
            {
                language = "ar";
            }
        }
        resultSet.close();
        mydatabase.close();

        int contentView;
        // Both layouts must provide the ids looked up below, because the code that follows does
        // not depend on the language.
        if(language.equals("ar"))
        {
            contentView = R.layout.acivi_setcodear;
        }
        else
        {
            contentView = R.layout.acivi_setcode;
        }
        setContentView(contentView);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        TextView phoneTxt;
        EditText editTextCode;
        Button confirmCodeButton;

        setSupportActionBar(myToolbar);

        mydatabase = openOrCreateDatabase(filename,MODE_PRIVATE,null);
        phoneTxt = (TextView) findViewById(R.id.Textphone);
        editTextCode = (EditText) findViewById(R.id.Textcode);
        confirmCodeButton = (Button) findViewById(R.id.buttonrequestactivsetcode);
        Button buttonResend = (Button) findViewById(R.id.resend);
        buttonResend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is shown while ResendCodeTask runs; the task dismisses it in every
                // branch, including when the request fails.
                progressDialog = new ProgressDialog(SignupConfirm.this);
                progressDialog.setMessage("...");
                progressDialog.show();

                new ResendCodeTask().execute();
            }
        });

        //show the phone number passed from the signup screen
        try
        {
            // Without extras, nothing is shown or saved; a missing "phonenumber" extra makes trim
            // throw, and the empty catch skips both steps.
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                String phone = extras.getString("phonenumber");
                phoneTxt.setText(phone.trim());
                // Saved under "phonenumber" in the "account" preferences because ResendCodeTask
                // reads the number from there and not from the screen.
                getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("phonenumber", phone.trim()).apply();
            }
        }
        catch(Exception ex)
        {
        }

        //onclick of the button confirm code
        confirmCodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg)
            {
                //get the entered code
                EditText editTextCode = (EditText)findViewById(R.id.Textcode);
                String code = editTextCode.getText().toString().trim();
                // An empty code shows a message in the current language and sends nothing to the
                // server.
                if(code.equals(""))
                {
                    if(language.equals("ar"))//arabic
                    {
                        Toast.makeText(getApplicationContext(), "يرجى ادخال رمز التفعيل الذي وصلكم برسالة نصية", Toast.LENGTH_LONG).show();
                    }
                    else//language is english
                    {
                        Toast.makeText(getApplicationContext(), "Please enter the pin code received by sms", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                // Verification runs on a background thread, and its results come back through
                // runOnUiThread.
                new VerifyPinTask().execute();
            }
        });

        phoneTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Tapping the number shows an Arabic dialog that offers to change it; because it
                // is not cancelable, back or an outside tap cannot close it, and one of its two
                // buttons must be pressed.
                AlertDialog.Builder ad=new AlertDialog.Builder(SignupConfirm.this);
                String Message = "";
                ad.setMessage(Message);

                ad.setTitle("مرحباً بكم في WthatsFile !");

                String yes="تغيير رقم الهاتف.";
                ad.setPositiveButton(yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //go to signup activity
                        Intent mainIntent = new Intent(getApplicationContext(), Signup.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(mainIntent);
                        finish();
                    }
                });//alert dialog on yes button
                ad.setCancelable(false);
                String no="لا شكراً";
                // The negative button only closes the dialog and leaves the screen as it is.
                ad.setNegativeButton(no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });//aler dialog under no button
                AlertDialog ald=ad.create();
                ald.show();
            } //end onclick
        });//end alert dialog on click

        try
        {
            // On a new instance the field is still null, so cancel throws and the empty catch
            // passes over it; the step only matters when a timer is already assigned.
            resendTimer.cancel();
            resendTimer = null;
        }
        catch (Exception ex)
        {
        }
        // Runs for 120 * 3000 = 360000 ms with a tick every 3000 ms, which is about 120 ticks over
        // six minutes; nothing happens when it finishes.
        resendTimer = new CountDownTimer(120 * 3000, 1000 * 3)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // CountDownTimer calls onTick on the main thread here, so this Handler posts to
                // the main looper; each check runs 3000 ms after its tick, and runOnUiThread then
                // runs it at once on that same thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                // A check does nothing while receivedPin is empty; only a
                                // non-empty value reaches the comparison below.
                                if(!receivedPin.trim().equals(""))
                                {
                                    String initialCode = "";

                                    if (!receivedPin.trim().equals(initialCode.trim()))
                                    {
                                        return;
                                    }
                                    else
                                    {
                                        EditText editTextCode = (EditText) findViewById(R.id.Textcode);
                                        editTextCode.setText("");
                                        confirmCodeButton.performClick();
                                        receivedPin = "";
                                    }
                                }
                            }
                        });
                    }
                }, 3000);
            }

            @Override
            public void onFinish()
            {
            }
        }.start();
        mydatabase.close();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops further ticks once the screen is destroyed, so no new delayed checks are posted.
        resendTimer.cancel();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Asks the server to resend the code for the saved number and reports the result; it takes no
     * arguments, and every path ends the progress dialog from the resend click.
     */
    class ResendCodeTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... args)
        {
            HashMap<String, String> params;
            JsonHttpClient jsonParser = new JsonHttpClient();
            params = new HashMap<String, String>();

            // Same lookup as in Signup: ANDROID_ID first, the telephony device id only when that
            // is null or empty, and errors ignored.
            String android_id = "";
            try
            {
                android_id = Settings.Secure.getString(SignupConfirm.this.getContentResolver(), Settings.Secure.ANDROID_ID);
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

            SharedPreferences prefs = getSharedPreferences("account", Context.MODE_PRIVATE);
            // Read from the preferences instead of the screen, so it is "" when onCreate had no
            // phonenumber extra to save.
            String number = prefs.getString("phonenumber", "");

            //set variables to be passed to the php file
            params.put("phonen", number);
            params.put("ahwe", android_id);
            // Two fixed values that only the resend request sends, beside the number, the device
            // id and the language.
            params.put("bfdbf", "YOUR_RESEND_SECRET_1");
            params.put("jioji", "YOUR_RESEND_SECRET_2");
            if(language.equals("ar"))//arabic
            {
                params.put("lang", "ar");
            }
            else//language is english
            {
                params.put("lang", "en");
            }

            // Resend goes to its own endpoint, separate from the sign-up and PIN endpoints.
            String phpFile = "https://www.service.example/subscriptionrequests/test1.php";

            JSONObject jsonObj = jsonParser.makeHttpRequest(phpFile, "POST", params);

            try
            {
                //get response
                int success = jsonObj.getInt("success");


                String message = jsonObj.getString("message");

                // A success of 2 with the message "success" means the number is already subscribed
                // and a code was sent; 0 with "success" reopens Signup with an "Error" toast;
                // anything else, including any other message, reopens Signup with a try-later
                // toast.
                if(success == 2 && message.equals("success"))
                {

                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // UI work is posted to the main thread because doInBackground runs on
                            // a worker thread.
                            progressDialog.dismiss();
                            progressDialog = null;

                            String notificationText = "";
                            if(language.equals("ar"))//arabic
                            {
                                notificationText = "انت بالفعل مشترك في الخدمة سوف نرسل اليك رمز التفعيل";
                            }
                            else//language is english
                            {
                                notificationText = "you are already subscribed and verification code is sent to your mobile";
                            }
                            Toast toast = Toast.makeText(getApplicationContext(), notificationText, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
                else if(success==0 && message.equals("success"))
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                            // Signup is started on top without finishing this screen, so back
                            // returns here.
                            Intent intent = new Intent(SignupConfirm.this, Signup.class);
                            startActivity(intent);
                            Toast toast = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
                else
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                            Intent intent = new Intent(SignupConfirm.this, Signup.class);
                            startActivity(intent);
                            Toast toast = Toast.makeText(getApplicationContext(), "Please try again  later", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                }
            }
            catch (Exception ex)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // Here the dismiss has its own try, so a failure while closing the
                            // dialog still lets the connection toast show.
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        catch (Exception ex){}
                        Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return "";
        }
    }

    /**
     * Sends the number shown on screen and the entered code for checking; only a success of 1 with
     * the message "success" counts as accepted.
     */
    class VerifyPinTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... args)
        {
            HashMap<String, String> params;
            JsonHttpClient jsonParser = new JsonHttpClient();
            params = new HashMap();

            String android_id = "";
            try
            {
                android_id = Settings.Secure.getString(SignupConfirm.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            catch (Exception ex){}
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

            // The number comes from the Textphone view, which onCreate filled with the trimmed
            // extra from Signup.
            TextView phoneTxt = (TextView)findViewById(R.id.Textphone);
            String phone = phoneTxt.getText().toString().trim();

            EditText editTextCode = (EditText)findViewById(R.id.Textcode);
            // The code is trimmed but not limited to digits; the server decides whether it is
            // valid.
            String code = editTextCode.getText().toString().trim();

            //set variables to be passed to the php file
            params.put("phonen", "" + phone);
            params.put("pinc", "" + code);
            params.put("ahwe", android_id);
            params.put("vfeg", "YOUR_PIN_SECRET_1");
            params.put("jfdwgri", "YOUR_PIN_SECRET_2");
            if(language.equals("ar"))//arabic
            {
                params.put("lang", "ar");
            }
            else//language is english
            {
                params.put("lang", "en");
            }

            if(ContextCompat.checkSelfPermission(SignupConfirm.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(SignupConfirm.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                ContextCompat.checkSelfPermission(SignupConfirm.this, Manifest.permission.READ_CONTACTS);
            }

            // Unlike the sign-up and account requests, this one is sent whatever permissions are
            // granted.
            String phpFile = "https://www.service.example/subscriptionrequests/signup/signuppinsubmit.php";

            JSONObject jsonObj = jsonParser.makeHttpRequest(phpFile, "POST", params);

            try
            {
                //get response
                int success = jsonObj.getInt("success");
                String message = jsonObj.getString("message");

                // Both the code and the message are checked; a "success" of 1 with any other
                // message is handled as a wrong code.
                if(success == 1 && message.equals("success"))
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            String messageToDisplay = "";
                            if(language.equals("ar"))//arabic
                            {
                                messageToDisplay = "تم تفعيل برنامج whatsfile!";
                            }
                            else//language is english
                            {
                                messageToDisplay = "OK pin code you are Active!";
                            }
                            Toast.makeText(getApplicationContext(),messageToDisplay, Toast.LENGTH_LONG).show();
                            // CreateAccountTask is started inside runOnUiThread, so execute is
                            // called on the main thread; it gets no arguments, which marks this as
                            // the first attempt.
                            new CreateAccountTask().execute();
                        }
                    });
                }
                else
                {
                    // The entered code stays in the field so that it can be corrected and sent
                    // again.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            String messageToDisplay = "";
                            if(language.equals("ar"))//arabic
                            {
                                messageToDisplay = "رمز التفعيل غير صحيح";
                            }
                            else//language is english
                            {
                                messageToDisplay = "ERROR pin code on signup";
                            }
                            Toast.makeText(getApplicationContext(),messageToDisplay, Toast.LENGTH_LONG).show();
                        }
                    });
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
            return "";
        }
    }

    /**
     * Registers the account once the PIN is accepted. It sends the device id, the language, the
     * network codes when they are available, the number and a new random code; on success it
     * stores the number and code locally and opens MainActivity.
     */
    class CreateAccountTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... args)
        {
            String android_id = "";
            try
            {
                android_id = Settings.Secure.getString(SignupConfirm.this.getContentResolver(), Settings.Secure.ANDROID_ID);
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

            HashMap<String, String> params;
            params = new HashMap<String, String>();

            // The two fixed values are the same ones VerifyPinTask sends.
            params.put("ahwe", android_id);
            params.put("vfeg", "YOUR_PIN_SECRET_1");
            params.put("jfdwgri", "YOUR_PIN_SECRET_2");
            if(language.equals("ar"))//arabic
            {
                params.put("lang", "ar");
            }
            else//language is english
            {
                params.put("lang", "en");
            }

            // Network codes are added only for a GSM phone that is not roaming; other phone types,
            // roaming, or any exception while reading them leave mcc and mnc out of the request.
            TelephonyManager manager = (TelephonyManager)getSystemService(Context. TELEPHONY_SERVICE);
            try
            {
                if(manager.getPhoneType() == (TelephonyManager.PHONE_TYPE_GSM) )
                {
                    //get the mcc and mnc of the current network to be passed to the server
                    String simOperator = manager.getNetworkOperator();

                    if(!manager.isNetworkRoaming() && simOperator != null)
                    {
                        // The operator string is split after its third character, and parseInt
                        // drops leading zeros: "310260" gives mcc 310 and mnc 260, and "20801"
                        // gives mcc 208 and mnc 1. An empty or too-short string throws into the
                        // catch.
                        int mcc = Integer.parseInt(simOperator.substring(0, 3));
                        int mnc = Integer.parseInt(simOperator.substring(3));
                        params.put("mcc", "" + mcc);
                        params.put("mnc", "" + mnc);
                    }
                }
            }
            catch (Exception ex)
            {
            }

            TextView phoneTxt = (TextView)findViewById(R.id.Textphone);
            String phone = phoneTxt.getText().toString().trim();
            params.put("phonen", "" + phone);
            // n is 15 plus a value from 0 to 9984, so it lies between 15 and 9999; the same n is
            // sent as "strcode" and, on success, stored as the local pincode.
            Random rand = new SecureRandom();
            int n = 15 + rand.nextInt(9985);
            params.put("strcode", "" + n);

            String phpFile = "";

            // As in Signup, the request is made only when all three permissions are granted;
            // without them the task ends silently and the screen stays open.
            if(ContextCompat.checkSelfPermission(SignupConfirm.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(SignupConfirm.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(SignupConfirm.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            {
                phpFile = "https://www.service.example/subscriptionrequests/createAccount/createAccount.php";

                JsonHttpClient jsonParser = new JsonHttpClient();
                JSONObject jsonObj = jsonParser.makeHttpRequest(phpFile, "POST", params);

                try
                {
                    //get response
                    int success = jsonObj.getInt("success");

                    String message = jsonObj.getString("message");

                    // Only a success of 1 has an effect; any other value leaves the screen as it
                    // is, with no message and no retry.
                    if(success == 1)
                    {
                        // The DELETE keeps one row only: any earlier number and code are removed
                        // before the new pair is inserted. An SQL error here goes to the catch
                        // below, just like a failed reply.
                        SQLiteDatabase db = openOrCreateDatabase("infor", MODE_PRIVATE, null);
                        String command = "DELETE FROM phonepin;";
                        db.execSQL(command);
                        command = "INSERT INTO phonepin(phonenumber,pincode) VALUES(?,?);";
                        // The pair is passed as bound arguments; the stored pincode is the same n
                        // that was sent as strcode.
                        db.execSQL(command, new Object[]{phoneTxt.getText().toString().trim(), String.valueOf(n)});
                        // Stores true under this key through MainActivity before MainActivity is
                        // opened.
                        MainActivity.saveBooleanSetting("gmkwlgnm fvkkfe", true);
                        db.close();

                        //open whatsfile activity
                        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        // NEW_TASK is needed because the intent is started from the application
                        // context; the thank-you text goes with it as the "contextmsg" extra.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        String messageToDisplay = "";

                        if(language.equals("ar"))//arabic
                        {
                            messageToDisplay = "شكرا لاختياركم خدمة whatsfile!";
                        }
                        else//language is english
                        {
                            messageToDisplay = "Thanks for choosing WhatsFile service!";
                        }

                        mainIntent.putExtra("contextmsg", messageToDisplay);
                        startActivity(mainIntent);
                        finish();
                    }
                }
                catch (Exception ex)
                {
                    // A failed try is made once more, and a second failure is shown.
                    if (args.length == 0)
                    {
                        // The first run was started with no arguments, so args.length is 0; the
                        // retry passes "retry", so a second failure skips this branch and shows
                        // the toast.
                        new CreateAccountTask().execute("retry");
                    }
                    else
                    {
                        // The toast goes through runOnUiThread because this code is still on the
                        // task's worker thread.
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
            return "";
        }
    }
}

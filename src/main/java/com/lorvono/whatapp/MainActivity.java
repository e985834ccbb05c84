/*
 * Serves as the launcher screen: it creates the phonepin table, shows an optional message passed
 * in the launch intent, requests whichever of five runtime permissions are still missing, and
 * starts a screen for each button. It also keeps a process-wide map of boolean flags backed by the
 * "flags" SharedPreferences. loadFlags fills the map from storage, setFlag changes only the map,
 * saveFlag changes only storage, and updateFlag does both. isSubscribed reads only the map, so a
 * value written with saveFlag is seen only after the next loadFlags.
 */
package com.lorvono.whatapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvono.whatapp.Topics.HelpActivity_Ar;
import com.lorvono.whatapp.signupandsub.Subscription_phoneinput;
import com.lorvono.whatapp.signupandsub.cancellation.Cancel_phoneinput;
import com.lorvono.whatapp.signupandsub.signupeng.Signup;
import com.mediahouselb.whatsfile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Launcher screen: opens each top screen, asks for the runtime permissions the screens check, and
 * holds the flags (such as the subscription) that every screen reads.
 */
public class MainActivity extends AppCompatActivity {

    /** Shown while the phone contacts load; ContactList dismisses it. */
    public static ProgressDialog progressDialog;

    /**
     * Shared by every caller in the process; a key absent from it reads as false.
     */
    private static final HashMap<String, Boolean> flags = new HashMap<>();
    /**
     * Assigned by loadFlags, and saveFlag writes through it, so loadFlags has to run before any
     * save.
     */
    private static SharedPreferences settings;

    /** Reads the saved flags at process start, so they survive a restart. */
    static void loadFlags(Context context) {
        settings = context.getSharedPreferences("flags", Context.MODE_PRIVATE);
        // Clearing first drops keys that were set only in memory, so after a reload the map
        // matches storage exactly.
        flags.clear();
        for (Map.Entry<String, ?> entry : settings.getAll().entrySet()) {
            // The cast holds as long as every entry was written by saveFlag, which stores only
            // booleans.
            flags.put(entry.getKey(), (Boolean) entry.getValue());
        }
    }

    /** Unsubscribed unless the flag was set. */
    public static boolean isSubscribed(String key) {
        // Boolean.TRUE.equals gives false both for a missing key and for a stored false, and never
        // unboxes a null.
        return Boolean.TRUE.equals(flags.get(key));
    }

    /** In memory only: lost at the next start. */
    public static void setFlag(String key, boolean value) {
        flags.put(key, value);
    }

    /** Persisted only: read back at the next start. */
    public static void saveFlag(String key, boolean value) {
        // apply queues the write in the background and returns at once.
        settings.edit().putBoolean(key, value).apply();
    }

    public static void updateFlag(String key, boolean value) {
        setFlag(key, value);
        saveFlag(key, value);
    }

    /**
     * Same effect as updateFlag: memory and storage both change.
     */
    public static void saveBooleanSetting(String key, boolean value) {
        updateFlag(key, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // CreateAccountTask of the sign-up and subscription screens writes this table.
        SQLiteDatabase db = openOrCreateDatabase("infor", MODE_PRIVATE, null);
        // IF NOT EXISTS lets every launch run this without touching rows already in the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS phonepin(phonenumber TEXT, pincode TEXT);");
        db.close();

        String message = getIntent().getStringExtra("contextmsg");
        if (message != null) {
            TextView messageView = (TextView) findViewById(R.id.contextmsg);
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }

        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE};
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected, so a later launch with all five
            // granted makes no request.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Request code 1 identifies this request in any permission result.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    public void onClickOpen(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.button_images:
                screen = ShowImages.class;
                break;
            case R.id.button_videos:
                screen = ShowVideos.class;
                break;
            case R.id.button_profile_photos:
                screen = ShowProfilePhotos.class;
                break;
            case R.id.button_audio:
                screen = GalleryAudioActivity.class;
                break;
            case R.id.button_contacts:
                // A new dialog is created on each press and replaces the previous one in the
                // static field.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("...");
                progressDialog.show();
                screen = ContactList.class;
                break;
            case R.id.button_private_contacts:
                screen = PhoneBookList.class;
                break;
            case R.id.button_help:
                screen = HelpActivity_Ar.class;
                break;
            case R.id.button_signup:
                screen = Signup.class;
                break;
            case R.id.button_subscribe:
                screen = Subscription_phoneinput.class;
                break;
            default:
                // Any id not listed above, such as the cancel button, opens the cancellation
                // screen.
                screen = Cancel_phoneinput.class;
                break;
        }
        startActivity(new Intent(this, screen));
    }
}

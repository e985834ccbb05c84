/*
 * Robolectric checks of app start-up. They cover the launcher activity resolved from the manifest,
 * its ten buttons and the screens they open, and its permission request, phonepin table and intent
 * message. They also cover the flag store's memory and storage rules and the application's
 * handling of a crash on a worker thread. ContactsStore is registered as the contacts provider
 * where a screen queries contacts.
 */
package com.lorvono.whatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.lorvono.stubs.ContactsStore;
import com.lorvono.whatapp.Topics.HelpActivity_Ar;
import com.lorvono.whatapp.signupandsub.Subscription_phoneinput;
import com.lorvono.whatapp.signupandsub.cancellation.Cancel_phoneinput;
import com.lorvono.whatapp.signupandsub.signupeng.Signup;
import com.mediahouselb.whatsfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The same key GalleryAudioActivity checks before sharing.
     */
    private static final String KEY = "gmkwlgnm fvkkfe";

    /**
     * Starts whichever activity the manifest declares as launcher rather than naming MainActivity,
     * so the manifest entry is checked too. Extras, when given, are copied into the launch intent
     * before setup runs onCreate.
     */
    private Activity launch(Intent extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            launch.putExtras(extras);
        }
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, launch).setup().get();
    }

    @Test
    public void launcherOpensEachTopScreen() throws Exception {
        // Mounted external storage lets the media screens list their folders when they are set up
        // below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The contacts screen queries the contacts provider during setup, so a provider must be
        // registered first.
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        Activity main = launch(null);
        assertTrue(RuntimeEnvironment.getApplication() instanceof Whatsfile);
        int[] buttons = {R.id.button_images, R.id.button_videos, R.id.button_profile_photos, R.id.button_audio,
                R.id.button_contacts, R.id.button_private_contacts, R.id.button_help, R.id.button_signup,
                R.id.button_subscribe, R.id.button_cancel};
        Class<?>[] screens = {ShowImages.class, ShowVideos.class, ShowProfilePhotos.class, GalleryAudioActivity.class,
                ContactList.class, PhoneBookList.class, HelpActivity_Ar.class, Signup.class,
                Subscription_phoneinput.class, Cancel_phoneinput.class};
        // Each click must start its paired screen; the two arrays are index-aligned.
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(main.findViewById(buttons[i]).performClick());
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // The contacts button shows the dialog that ContactList dismisses.
            assertEquals(screens[i] == ContactList.class, MainActivity.progressDialog != null && MainActivity.progressDialog.isShowing());
            // Each opened screen is set up with the intent it was given; setting up ContactList is
            // what dismisses the dialog checked after the loop.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup();
        }
        assertFalse(MainActivity.progressDialog.isShowing());
    }

    @Test
    public void launcherAsksPermissionsCreatesPhonepinAndShowsMessage() throws Exception {
        Intent extras = new Intent().putExtra("contextmsg", "Thanks for choosing WhatsFile service!");
        Activity main = launch(extras);
        assertEquals("Thanks for choosing WhatsFile service!", ((TextView) main.findViewById(R.id.contextmsg)).getText().toString());
        // containsAll lets the request hold more permissions than these three, in any order.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)));
        SQLiteDatabase db = main.openOrCreateDatabase("infor", 0, null);
        Cursor cursor = db.rawQuery("SELECT phonenumber, pincode FROM phonepin", null);
        // The table exists and is empty; the query would throw if onCreate had not created it.
        assertEquals(0, cursor.getCount());
        cursor.close();
        db.close();
    }

    @Test
    public void flagsDefaultUnsubscribedAndOnlySavedOnesSurviveARestart() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(MainActivity.isSubscribed(KEY));

        MainActivity.setFlag(KEY, true);
        assertTrue(MainActivity.isSubscribed(KEY));
        // Reloading drops the in-memory true because storage has no entry for KEY yet.
        MainActivity.loadFlags(app);
        assertFalse("setFlag is in memory only", MainActivity.isSubscribed(KEY));

        MainActivity.saveFlag(KEY, true);
        assertFalse("saveFlag is read at the next start", MainActivity.isSubscribed(KEY));
        MainActivity.loadFlags(app);
        assertTrue(MainActivity.isSubscribed(KEY));

        // updateFlag changes both, so false holds before and after a reload.
        MainActivity.updateFlag(KEY, false);
        assertFalse(MainActivity.isSubscribed(KEY));
        MainActivity.loadFlags(app);
        assertFalse(MainActivity.isSubscribed(KEY));
    }

    @Test
    public void crashOnAnotherThreadEndsOnlyThatThread() throws Exception {
        Whatsfile app = (Whatsfile) RuntimeEnvironment.getApplication();
        // The calling code itself runs on the main thread.
        assertTrue(app.isOnMainThread());
        AtomicBoolean onMain = new AtomicBoolean(true);
        Thread worker = new Thread(() -> {
            onMain.set(app.isOnMainThread());
            throw new IllegalStateException("worker crash");
        });
        // join returns once the worker has died from its exception.
        worker.start();
        worker.join();
        // Still running: the handler ended the worker, not the process.
        assertFalse(onMain.get());
        assertFalse(worker.isAlive());
    }
}

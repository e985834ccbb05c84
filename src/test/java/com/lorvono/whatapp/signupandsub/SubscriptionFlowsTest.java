/*
 * Runs the signup, subscription and cancellation screens end to end against SubscriptionServer, a
 * stub that answers JsonHttpClient requests in-process. A test can use it to read a number's pin,
 * turn payment on with setPaid, check subscriptions, and make the next requests to an endpoint
 * fail with breakNext. Background work runs synchronously and click() idles the main looper, so
 * every network step and its UI result are done before the next line. Some steps go through post()
 * instead of the screens to set server state, and outcomes are checked on the server, in
 * MainActivity's flag under KEY, and in the phonepin table of the infor database.
 */
package com.lorvono.whatapp.signupandsub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvono.stubs.SubscriptionServer;
import com.lorvono.whatapp.MainActivity;
import com.lorvono.whatapp.network.JsonHttpClient;
import com.lorvono.whatapp.signupandsub.cancellation.Cancel_phoneinput;
import com.lorvono.whatapp.signupandsub.cancellation.Cancel_pininput;
import com.lorvono.whatapp.signupandsub.signupeng.Signup;
import com.lorvono.whatapp.signupandsub.signupeng.SignupConfirm;
import com.mediahouselb.whatsfile.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionFlowsTest {

    /**
     * The same flag key the media tests use; it is read through MainActivity.isSubscribed and also
     * saved under this name in the flags preferences.
     */
    private static final String KEY = "gmkwlgnm fvkkfe";

    @Before
    public void hostParts() throws Exception {
        // The server is started and reset before every test, so each test begins from the same
        // server state.
        SubscriptionServer.start();
        SubscriptionServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so no flow stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS);
        // Gives the device a fixed ANDROID_ID for any code that reads it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        // The tasks' background work runs in the calling thread, so each step is done when the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * fields are name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException at
     * fields[i + 1]; each call uses a fresh client and returns the parsed reply.
     */
    private static JSONObject post(String url, String... fields) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return new JsonHttpClient().makeHttpRequest(url, "POST", params);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(Activity screen, int id) {
        // Every click idles the main looper, so any work the click posts, task results included,
        // has run by the time it returns.
        screen.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        // Takes the latest dialog of any kind, so the cast throws if that dialog is not an
        // AlertDialog, for example a progress dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent next(Activity screen, Class<?> expected) {
        // This pops the next started intent; if the screen started nothing, the intent is null and
        // getComponent throws.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean phonepinHolds(String phone) {
        // openOrCreateDatabase creates an empty infor database when none exists, which is why the
        // last test checks the file path instead of calling this.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("infor", 0, null);
        Cursor row = db.rawQuery("SELECT pincode FROM phonepin WHERE phonenumber = ?", new String[]{phone});
        // Only exactly one row counts, so no row or a duplicate row both give false.
        boolean found = row.getCount() == 1;
        row.close();
        db.close();
        return found;
    }

    @Test
    public void jsonClientFormEncodesPostAndGet() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phonen", "+96133123456");
        params.put("lang", "en");
        JsonHttpClient client = new JsonHttpClient();
        JSONObject reply = client.makeHttpRequest(
                "https://www.subscriptions.example/subscriptionrequests/subphonerequest.php", "POST", params);
        assertEquals(1, reply.optInt("success"));
        assertEquals("success", reply.optString("message"));
        // A raw + in a form body reads as a space, so a pin stored under +96133123456 shows that
        // the body was URL-encoded.
        assertNotNull("the + arrived encoded", SubscriptionServer.pinFor("+96133123456"));

        // The same client again: it reads only the new reply.
        HashMap<String, String> query = new HashMap<>();
        // The space goes out in a GET query, and the server rejects the number.
        query.put("phonen", "12 34");
        reply = client.makeHttpRequest(
                "https://www.subscriptions.example/subscriptionrequests/subphonerequest.php", "GET", query);
        assertEquals(0, reply.optInt("success"));
        assertEquals("invalid phone number", reply.optString("message"));
        // A method other than POST or GET gives null instead of a reply.
        assertNull(new JsonHttpClient().makeHttpRequest("https://www.subscriptions.example/", "PUT", query));
    }

    @Test
    public void signupCountryAndCodeFollowEachOtherAndThePhoneIsNormalised() {
        Activity signup = Robolectric.buildActivity(Signup.class).setup().get();
        idle();
        Spinner countries = signup.findViewById(R.id.spinner_new);
        // Index 1 is Egypt, and selecting it writes its code and label into the two fields.
        countries.setSelection(1);
        idle();
        assertEquals("+20", text(signup, R.id.editTextcode));
        assertEquals("Egypt +20", text(signup, R.id.countname));
        // Typing a code selects the matching country, so the spinner and the field follow each
        // other in both directions.
        type(signup, R.id.editTextcode, "961");
        idle();
        assertEquals("Lebanon +961", countries.getSelectedItem());

        click(signup, R.id.buttonrequestactiv1);
        assertNull("an empty phone sends nothing", shadowOf(signup).getNextStartedActivity());

        // Spaces, the dash and the leading 0 are dropped: 0 33-123 456 becomes 33123456, and with
        // +961 the number sent is +96133123456.
        type(signup, R.id.editTextphone, "0 33-123 456");
        // The next signupphonerequest.php call fails once, so this click only toasts and the
        // following one goes through.
        SubscriptionServer.breakNext("signupphonerequest.php", 1);
        click(signup, R.id.buttonrequestactiv1);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signup).getNextStartedActivity());
        click(signup, R.id.buttonrequestactiv1);
        assertEquals("33123456", text(signup, R.id.editTextphone));
        assertNotNull(SubscriptionServer.pinFor("+96133123456"));
        assertEquals("+96133123456", next(signup, SignupConfirm.class).getStringExtra("phonenumber"));
    }

    private SignupConfirm confirm(String phone) {
        // Requests the pin from the server directly, so the confirm screen can be tested on its
        // own.
        post("https://www.service.example/subscriptionrequests/signup/signupphonerequest.php", "phonen", phone);
        Intent intent = new Intent().putExtra("phonenumber", phone);
        return Robolectric.buildActivity(SignupConfirm.class, intent).setup().get();
    }

    @Test
    public void signupPinIsCheckedAndAnUnpaidAccountIsNotCreated() {
        SignupConfirm confirm = confirm("+96133123456");
        assertEquals("+96133123456", text(confirm, R.id.Textphone));
        click(confirm, R.id.buttonrequestactivsetcode);
        assertEquals("Please enter the pin code received by sms", ShadowToast.getTextOfLatestToast());

        // The test expects 0000 to be rejected.
        type(confirm, R.id.Textcode, "0000");
        click(confirm, R.id.buttonrequestactivsetcode);
        assertEquals("ERROR pin code on signup", ShadowToast.getTextOfLatestToast());

        // The right pin makes the toast report success, but with the server unpaid no account is
        // made, nothing starts and the flag stays false.
        type(confirm, R.id.Textcode, SubscriptionServer.pinFor("+96133123456"));
        click(confirm, R.id.buttonrequestactivsetcode);
        assertEquals("OK pin code you are Active!", ShadowToast.getTextOfLatestToast());
        assertFalse(SubscriptionServer.isSubscribed("+96133123456"));
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertFalse(MainActivity.isSubscribed(KEY));
    }

    @Test
    public void paidSignupCreatesTheAccount() {
        Robolectric.buildActivity(MainActivity.class).setup();
        SubscriptionServer.setPaid(true);
        SignupConfirm confirm = confirm("+96133123456");
        type(confirm, R.id.Textcode, SubscriptionServer.pinFor("+96133123456"));
        // The first try of the account is lost on the way; the second makes it.
        SubscriptionServer.breakNext("createAccount.php", 1);
        click(confirm, R.id.buttonrequestactivsetcode);
        // One lost try does not stop the flow: the user still lands in MainActivity with the
        // thank-you message.
        assertEquals("Thanks for choosing WhatsFile service!", next(confirm, MainActivity.class).getStringExtra("contextmsg"));
        assertTrue(SubscriptionServer.isSubscribed("+96133123456"));
        // Success is recorded in several places: the server subscription, a phonepin row, and the
        // flag both in memory and in the flags preferences.
        assertTrue(phonepinHolds("+96133123456"));
        assertTrue(MainActivity.isSubscribed(KEY));
        // Saved too, for the next start.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("flags", 0).getBoolean(KEY, false));
    }

    @Test
    public void signupResendAndChangeNumber() {
        SignupConfirm confirm = confirm("+96133123456");
        click(confirm, R.id.resend);
        // The number on screen is not subscribed yet.
        assertEquals("Please try again  later", ShadowToast.getTextOfLatestToast());
        // Resending for a number that is not subscribed sends the user back to Signup.
        next(confirm, Signup.class);

        // Submitting the pin, paying and creating the account directly on the server subscribes
        // the number, and account creation clears its pin.
        post("https://www.service.example/subscriptionrequests/signup/signuppinsubmit.php",
                "phonen", "+96133123456", "pinc", SubscriptionServer.pinFor("+96133123456"));
        SubscriptionServer.setPaid(true);
        post("https://www.service.example/subscriptionrequests/createAccount/createAccount.php", "phonen", "+96133123456");
        assertNull(SubscriptionServer.pinFor("+96133123456"));
        click(confirm, R.id.resend);
        assertNotNull("a new pin for the number on screen", SubscriptionServer.pinFor("+96133123456"));
        assertEquals("you are already subscribed and verification code is sent to your mobile", ShadowToast.getTextOfLatestToast());
        // Resending for a subscribed number sends a new pin and stays on this screen.
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // Tapping the shown number asks to change it; confirming returns to Signup and closes this
        // screen.
        click(confirm, R.id.Textphone);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(confirm, Signup.class);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void subscriptionPhoneRequestsThePinAndOpensThePinScreen() {
        Activity phone = Robolectric.buildActivity(Subscription_phoneinput.class).setup().get();
        click(phone, R.id.buttonrequestactiv1);
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        // The number is typed without a country code, and the screen adds +961.
        type(phone, R.id.editTextphone, "36 123 456");
        click(phone, R.id.buttonrequestactiv1);
        assertNotNull(SubscriptionServer.pinFor("+96136123456"));
        Intent pinScreen = next(phone, Subscription_pininput.class);
        assertEquals("+96136123456", pinScreen.getStringExtra("phonenumber"));

        Activity pin = Robolectric.buildActivity(Subscription_pininput.class, pinScreen).setup().get();
        // The pin screen shows the static disclaimer held by Subscription_phoneinput, which must
        // not be empty.
        assertEquals(Subscription_phoneinput.disclaimer, text(pin, R.id.textchanged));
        assertFalse(Subscription_phoneinput.disclaimer.isEmpty());
    }

    private Subscription_pininput pinScreen(String phone) {
        post("https://www.subscriptions.example/subscriptionrequests/subphonerequest.php", "phonen", phone);
        Intent intent = new Intent().putExtra("phonenumber", phone);
        return Robolectric.buildActivity(Subscription_pininput.class, intent).setup().get();
    }

    /**
     * operatorWord and logo are what the dialog must show for the number's operator; the +96133
     * and +96136 numbers each get their own.
     */
    private static void confirmDialog(String operatorWord, int logo) {
        AlertDialog confirmation = dialog();
        TextView content = confirmation.findViewById(R.id.textViewcontent);
        assertTrue(content.getText().toString().contains("through your " + operatorWord + " account"));
        ImageView icon = confirmation.findViewById(R.id.imageViewpopupconfirm);
        assertEquals(logo, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The pin check's result toast appears only after the positive button is pressed and the
        // looper idles.
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void subscriptionPinConfirmsWithTheOperatorRetriesAndStaysUnpaid() {
        Subscription_pininput pin = pinScreen("+96133123456");
        click(pin, R.id.buttonrequestactivsetcode);
        // An empty pin is rejected before any dialog appears.
        assertEquals("Empty pin code", ShadowToast.getTextOfLatestToast());

        type(pin, R.id.Textcode, "0000");
        click(pin, R.id.buttonrequestactivsetcode);
        confirmDialog("alfa", R.mipmap.logoalfared);
        assertEquals("ERROR pin code", ShadowToast.getTextOfLatestToast());

        SubscriptionServer.reset();
        // After the reset, the retry link requests a pin again, and that new pin is the one typed
        // below.
        click(pin, R.id.textViewretry);
        assertEquals("pincode requested", ShadowToast.getTextOfLatestToast());
        assertNotNull(SubscriptionServer.pinFor("+96133123456"));

        type(pin, R.id.Textcode, SubscriptionServer.pinFor("+96133123456"));
        click(pin, R.id.buttonrequestactivsetcode);
        confirmDialog("alfa", R.mipmap.logoalfared);
        // With the right pin but an unpaid server, the success toast shows, yet no account is made
        // and the screen does not change.
        assertEquals("OK pin code you are subscribed", ShadowToast.getTextOfLatestToast());
        assertFalse(SubscriptionServer.isSubscribed("+96133123456"));
        assertNull(shadowOf(pin).getNextStartedActivity());
    }

    @Test
    public void paidSubscriptionCreatesTheAccount() {
        Robolectric.buildActivity(MainActivity.class).setup();
        SubscriptionServer.setPaid(true);
        Subscription_pininput pin = pinScreen("+96136123456");
        type(pin, R.id.Textcode, SubscriptionServer.pinFor("+96136123456"));
        // Both tries of the account are lost on the way: the user is told and asks again.
        SubscriptionServer.breakNext("createAccount.php", 2);
        click(pin, R.id.buttonrequestactivsetcode);
        confirmDialog("touch", R.mipmap.touchlogo);
        // Two lost tries end the flow with the connection toast while the single loss below is
        // absorbed, so the account step is tried at most twice.
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(SubscriptionServer.isSubscribed("+96136123456"));
        // Retry requests a fresh pin, which is typed in before confirming again.
        click(pin, R.id.textViewretry);
        type(pin, R.id.Textcode, SubscriptionServer.pinFor("+96136123456"));
        SubscriptionServer.breakNext("createAccount.php", 1);
        click(pin, R.id.buttonrequestactivsetcode);
        confirmDialog("touch", R.mipmap.touchlogo);
        next(pin, MainActivity.class);
        assertTrue(MainActivity.isSubscribed(KEY));
        assertTrue(phonepinHolds("+96136123456"));
        assertTrue(SubscriptionServer.isSubscribed("+96136123456"));
    }

    @Test
    public void subscriptionOutsideLebanonVerifiesAfterTwoSecondsWithoutDialog() {
        Subscription_pininput pin = pinScreen("+2012345678");
        type(pin, R.id.Textcode, "0000");
        click(pin, R.id.buttonrequestactivsetcode);
        // A +20 number gets no operator confirmation dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The result shows only once the main looper has advanced two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("ERROR pin code", ShadowToast.getTextOfLatestToast());
        // The latest dialog is then a progress dialog, and it has been dismissed along with the
        // result.
        assertFalse("the progress dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }

    /** Subscribes the number through the server's own protocol, as a paid account. */
    private static void subscribed(String phone) {
        post("https://www.subscriptions.example/subscriptionrequests/subphonerequest.php", "phonen", phone);
        post("https://www.subscriptions.example/subscriptionrequests/subpinrequest.php", "phonen", phone,
                "pinc", SubscriptionServer.pinFor(phone));
        SubscriptionServer.setPaid(true);
        post("https://www.subscriptions.example/subscriptionrequests/createAccount/createAccount.php", "phonen", phone);
        // Payment is switched off again, so the rest of the test runs unpaid while the number
        // stays subscribed.
        SubscriptionServer.setPaid(false);
        assertTrue(SubscriptionServer.isSubscribed(phone));
    }

    @Test
    public void cancelPhoneRoutesByTheServersReply() {
        subscribed("+96133123456");
        Activity cancel = Robolectric.buildActivity(Cancel_phoneinput.class).setup().get();
        idle();
        type(cancel, R.id.editTextphone, "");
        // Clearing the field puts back a three-space prefix, so the field never reads empty, and
        // the prefix alone still counts as no number.
        assertEquals("   ", text(cancel, R.id.editTextphone));
        click(cancel, R.id.buttonrequestactiv1);
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());

        type(cancel, R.id.editTextphone, "044 555 666");
        click(cancel, R.id.buttonrequestactiv1);
        // The leading 0 and the spaces are stripped after the prefix, so 044 555 666 gives
        // +96144555666.
        assertEquals("   44555666", text(cancel, R.id.editTextphone));
        // A number that is not subscribed goes back to MainActivity with the number in the extras.
        assertEquals("+96144555666", next(cancel, MainActivity.class).getStringExtra("phonenumber"));

        cancel = Robolectric.buildActivity(Cancel_phoneinput.class).setup().get();
        idle();
        type(cancel, R.id.editTextphone, "33123456");
        click(cancel, R.id.buttonrequestactiv1);
        // A subscribed number gets a pin and opens Cancel_pininput.
        assertEquals("+96133123456", next(cancel, Cancel_pininput.class).getStringExtra("phonenumber"));
        assertNotNull(SubscriptionServer.pinFor("+96133123456"));

        // The second button also returns to MainActivity, and the flag still reads subscribed.
        click(cancel, R.id.textviewbutton2);
        next(cancel, MainActivity.class);
        assertTrue(MainActivity.isSubscribed(KEY));
    }

    @Test
    public void cancelPinEndsTheSubscriptionAndClearsTheFlag() {
        subscribed("+2012345678");
        // Asks the server for the cancellation pin directly.
        post("https://www.vendor-portal.example/subscriptionrequests/cancellation/cancelphonerequest.php", "phonen", "+2012345678");
        // The local flag is set first, so the test can see the cancellation clear it.
        MainActivity.updateFlag(KEY, true);
        Intent intent = new Intent().putExtra("phonenumber", "+2012345678");
        Activity pin = Robolectric.buildActivity(Cancel_pininput.class, intent).setup().get();
        click(pin, R.id.buttonrequestactivsetcode);
        assertEquals("Empty pin code", ShadowToast.getTextOfLatestToast());
        type(pin, R.id.Textcode, "0000");
        click(pin, R.id.buttonrequestactivsetcode);
        assertEquals("ERROR pin code", ShadowToast.getTextOfLatestToast());
        // A wrong pin leaves the flag set.
        assertTrue(MainActivity.isSubscribed(KEY));

        type(pin, R.id.Textcode, SubscriptionServer.pinFor("+2012345678"));
        click(pin, R.id.buttonrequestactivsetcode);
        next(pin, MainActivity.class);
        // With the right pin, both the server subscription and the flag are cleared.
        assertFalse(MainActivity.isSubscribed(KEY));
        assertFalse(SubscriptionServer.isSubscribed("+2012345678"));
        // Outside Lebanon the local settings database goes too.
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("infor").exists());
    }
}

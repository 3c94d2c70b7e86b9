/*
 * Drives the app through its screens. Device.start gives the running activity, and Device.settle
 * follows every action before anything is checked. Helpers find views on whichever pager page is
 * current. Test users are created directly through UserAccount.signup with time-based names; the
 * tests then sign in, sign up, request a password reset, log in through a provider cookie, log out
 * and upload. Each flow is judged by the page index, toast text, dialog title, saved user or
 * Backend record it leaves behind.
 */
package com.ixdedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdedex.base.MainActivity;
import com.ixdedex.base.MainPagerAdapter;
import com.ixdedex.base.RingtoneMakerActivity;
import com.ixdedex.network.HttpUtils;
import com.ixdedex.network.UserAccount;
import com.ixdedex.ringtonemaker.R;
import com.ixdedex.service.UploadService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standins.Backend;
import standins.Device;

/** The account jobs of the app, run from its start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Holds the generated tone file; the rule deletes it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by Device.start directly or through openSignIn or shareRingtone; every helper below
     * reads it, so one of these must run first.
     */
    RingtoneMakerActivity activity;

    @Before public void setUp() { Device.install(); }

    /**
     * view() reads this fragment's view, so getItem must return the fragment already on screen at
     * the current index.
     */
    Fragment page() { return ((MainPagerAdapter) activity.pager.getAdapter()).getItem(activity.getCurrentPage()); }
    View view(int id) { return page().getView().findViewById(id); }
    void type(int id, String text) { ((EditText) view(id)).setText(text); }
    /**
     * A click always settles before returning, while type does not settle.
     */
    void click(int id) { view(id).performClick(); Device.settle(); }
    /**
     * The menu is a static fragment of MainActivity, not a pager page.
     */
    View menu(int id) { return MainActivity.menuFragment.getView().findViewById(id); }
    /**
     * The cast fails if getUserInfo stores something other than a String under username.
     */
    String signedIn() { return (String) activity.getUserAccount().getUserInfo().get("username"); }

    SignInFragment openSignIn() {
        activity = Device.start();
        menu(R.id.login_button).performClick();
        Device.settle();
        return (SignInFragment) page();
    }

    /** A user made on the backend as the sign-up page does; returns its sign-up answer. */
    static Map newUser(String name, String password) {
        // Makes the user through the API with a fresh token before the app starts; the email is
        // built from the name.
        return UserAccount.signup(HttpUtils.fetchApiToken(), name + "@mail.example", name, password);
    }
    static String newUser(String password) {
        // nanoTime keeps names distinct between tests and between runs.
        String name = "u" + System.nanoTime();
        newUser(name, password);
        return name;
    }

    @Test public void signInSavesUserAndClosesPage() {
        // A password beyond ASCII is sent at sign-up and hashed at sign-in as the same UTF-8.
        String name = (newUser("sécret1"));
        openSignIn();
        type(R.id.username, name);
        type(R.id.password, "sécret1");
        click(R.id.signin_button);
        assertEquals(name, signedIn());
        // Page 0 after sign-in shows that the sign-in page closed back to the first page.
        assertEquals(0, activity.getCurrentPage());
    }

    @Test public void signInRefusals() {
        SignInFragment signIn = openSignIn();
        click(R.id.signin_button);
        // Empty fields: that one toast, and no request is sent.
        assertEquals("Please enter your user name and password.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // The button label is the same after each refusal as it was before the first click.
        assertEquals("Sign in", signIn.signInButton.getText().toString());
        assertFalse(activity.getUserAccount().isLoggedIn());
        type(R.id.username, (newUser("secret1")));
        type(R.id.password, "secret2");
        click(R.id.signin_button);
        assertEquals("Wrong username or password.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sign in", signIn.signInButton.getText().toString());
        assertFalse(activity.getUserAccount().isLoggedIn());
    }

    @Test public void leavingBeforeTheProviderPageOpensIsNoCrash() {
        openSignIn();
        // Back comes before settle, so whatever the provider click queued runs after its page has
        // been left; the test asks only for a return to page 0 without a crash.
        view(R.id.facebook_button).performClick();
        activity.onBackPressed();
        Device.settle();
        assertEquals(0, activity.getCurrentPage());
    }

    @Test public void signUpChecksThenSignsIn() {
        openSignIn();
        click(R.id.signup_link);
        assertTrue(page() instanceof SignUpFragment);
        String name = "n" + System.nanoTime();
        click(R.id.signup_button);
        assertEquals("All fields are required.", ShadowToast.getTextOfLatestToast());
        // The name with a space is kept through the password check, which shows the password match
        // is tested before the username's form.
        type(R.id.username, "bad name");
        type(R.id.password1, "pw1");
        type(R.id.password2, "pw2");
        type(R.id.email, name + "@mail.example");
        click(R.id.signup_button);
        assertEquals("Password does not match the confirm password.", ShadowToast.getTextOfLatestToast());
        type(R.id.password2, "pw1");
        click(R.id.signup_button);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("A username can only contain"));
        type(R.id.username, name);
        click(R.id.signup_button);
        assertEquals(name, signedIn());
        assertEquals(0, activity.getCurrentPage());
    }

    @Test public void forgotPasswordShowsServerMessage() {
        String email = (newUser("pw")) + "@mail.example";
        openSignIn();
        click(R.id.forgot_password_link);
        // Confirming with the email field empty gives a toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertEquals("Please enter your email address.", ShadowToast.getTextOfLatestToast());
        click(R.id.forgot_password_link);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
        // The expected toast names the address that was entered.
        assertEquals("A password reset link has been sent to " + email + ".", ShadowToast.getTextOfLatestToast());
    }

    @Test public void thirdPartyLoginTakesUserFromCookieThenRunsCallback() throws Exception {
        // Sharing while signed out opens sign-in and keeps the upload waiting; the final dialog
        // title shows it ran after the login.
        shareRingtone();
        click(R.id.twitter_button);
        ThirdPartyLoginFragment login = (ThirdPartyLoginFragment) page();
        // The browser's part: the provider sends it to the callback address, which sets the cookie.
        String url = "https://api.vendor.example/twitter/callback";
        // Opening the connection here plays the browser's visit. Its Set-Cookie header is then
        // copied into CookieManager, where the login is expected to find the user.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        CookieManager.getInstance().setCookie(url, connection.getHeaderField("Set-Cookie"));
        // Reporting the finished page to the WebViewClient is what triggers the fragment's cookie
        // check.
        shadowOf(login.webView).getWebViewClient().onPageFinished(login.webView, url);
        Device.settle();
        assertEquals("twitter_user", signedIn());
        assertEquals(0, activity.getCurrentPage());
        assertEquals("UPLOAD RINGTONE", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test public void logoutClearsUser() {
        activity = Device.start();
        // Saving a user directly skips signing in over the network.
        activity.getUserAccount().saveUser("bob", "token", "1", "bob@mail.example", "");
        menu(R.id.logout_link).performClick();
        Device.settle();
        assertFalse(activity.getUserAccount().isLoggedIn());
    }

    /** Starts the app with one ringtone and chooses "share" from its context menu. */
    void shareRingtone() throws Exception {
        // The upload test later reads this tone's file as beep.wav in tmp.
        Device.addAudio(Device.tone(tmp.getRoot(), "beep", 1), "Ringtones");
        activity = Device.start();
        RingtoneMakerFragment home = (RingtoneMakerFragment) page();
        // Page 1 of the home fragment's inner pager is the AudioManagerTabFragment, whose first
        // row is the only ringtone.
        home.viewPager.setCurrentItem(1);
        Device.settle();
        ((AudioManagerTabFragment) home.pagerAdapter.getFragment(1)).listView.getChildAt(0)
                .findViewById(R.id.row_options_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Device.settle();
    }

    @Test public void uploadSignedOutAsksSignInThenOpensUpload() throws Exception {
        String name = (newUser("secret1"));
        shareRingtone();
        assertTrue(page() instanceof SignInFragment);
        type(R.id.username, name);
        type(R.id.password, "secret1");
        click(R.id.signin_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("UPLOAD RINGTONE", shadowOf(dialog).getTitle().toString());
        // The title field is filled from the file name without its extension.
        assertEquals("beep", ((EditText) dialog.findViewById(R.id.content_title)).getText().toString());
        // A tab no longer shown does nothing.
        assertTrue(new AudioManagerTabFragment().uploadRingtone("beep.wav", "beep"));
    }

    @Test public void uploadPostsFileAndNotifies() throws Exception {
        String name = "u" + System.nanoTime();
        String token = (String) newUser(name, "pw").get("user_token");
        // Saved from the application context before start, so the app opens signed in and share
        // goes straight to the upload dialog.
        new UserAccount(RuntimeEnvironment.getApplication()).saveUser(name, token, "1", name + "@mail.example", "");
        shareRingtone();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.content_category)).setSelection(3);
        // The spinner's index 3 must reach Backend as category Anime, which is checked below.
        Device.settle();
        // Clearing earlier services makes the next started service the upload's intent.
        shadowOf(activity).clearStartedServices();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals("File uploaded successfully.", runUpload(intent));
        assertEquals("Anime", Backend.uploads.get("beep.wav").get("category"));
        assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "beep.wav").toPath()),
                (byte[]) Backend.uploads.get("beep.wav").get("file"));
        // The same intent with its token replaced must end with the sign-in text.
        intent.putExtra("token", "expired");
        assertEquals("Please sign in to upload.", runUpload(intent));
    }

    /** Runs UploadService as the system would and returns its notification's last text. */
    static String runUpload(Intent intent) throws InterruptedException {
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, intent).create();
        NotificationManager manager = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notifications left by an earlier run so that an old text is not taken for this
        // one.
        manager.cancelAll();
        service.startCommand(0, 1);
        // The upload finishes off the test thread, so this polls notification id 0 up to 200 times
        // at 50 ms, about 10 s, and returns the first text that is no longer the progress one.
        for (int i = 0; i < 200; i++) {
            Notification n = shadowOf(manager).getNotification(0);
            // String.valueOf turns a notification without text into the string null, which is then
            // returned as it is.
            String text = n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (n != null && !text.equals("Upload in progress")) return text;
            Thread.sleep(50);
        }
        // null means no final text arrived within the wait.
        return null;
    }
}

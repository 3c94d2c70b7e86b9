/*
 * Drives the update check and the rating prompt, first through a full app start and then one call
 * at a time. Their state lives in the IxdedexPref preferences, which the tests seed and read: the
 * date of the last update check, plus the launch count and the stored answer of the rating prompt.
 * The version the backend reports comes from the static Backend.appVersion.
 */
package com.ixdedex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixdedex.base.RingtoneMakerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import standins.Backend;
import standins.Device;

/** The update check and the rating prompt, through the start, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class PromptTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        Device.install();
        // The helper reads and writes this file, so whatever is seeded here is what the next start
        // or call sees.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("IxdedexPref", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Backend.appVersion is a static field, so a raised version would otherwise carry into
        // later tests.
        Backend.appVersion = "1.0";
    }

    AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Runs the work that the click posts to the main thread before the test looks at the
        // result. The method returns the dialog that was pressed, not any dialog shown after it.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void newerVersionOnTheBackendOffersTheUpdate() {
        Backend.appVersion = "2.0";
        RingtoneMakerActivity activity = Device.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Install", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // Install closes the dialog and starts an activity whose data is the address checked
        // below.
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("http://m.tonewave.example/mobile-app/com.ixdedex.ringtonemaker",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void twentiethStartAsksForARating() {
        // A check date of now keeps the 15-day update check from running, and a count of 19 makes
        // this start the 20th.
        prefs.edit().putLong("upgrade_date_firstlaunch", System.currentTimeMillis())
                .putLong("rating_launch_count", 19).commit();
        Device.start();
        // The latest dialog is the rating prompt, and pressing its "No, thanks" stores "noshow".
        AlertDialog dialog = click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Rate it", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Rate later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        assertEquals("No, thanks", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("noshow", prefs.getString("rating_action", ""));
    }

    @Test
    public void updateCheckRunsEveryFifteenDays() {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // With no stored date the check runs. At 14 days it does not run and leaves the date as it
        // was. At 15 days and one second it runs and stamps the current time.
        assertTrue(AppUpdateHelper.checkForUpdate(app));
        prefs.edit().putLong("upgrade_date_firstlaunch", now - TimeUnit.DAYS.toMillis(14)).commit();
        assertFalse(AppUpdateHelper.checkForUpdate(app));
        assertEquals(now - TimeUnit.DAYS.toMillis(14), prefs.getLong("upgrade_date_firstlaunch", 0));
        prefs.edit().putLong("upgrade_date_firstlaunch", now - TimeUnit.DAYS.toMillis(15) - 1000).commit();
        assertTrue(AppUpdateHelper.checkForUpdate(app));
        assertTrue(prefs.getLong("upgrade_date_firstlaunch", 0) >= now);
        Device.settle();
    }

    @Test
    public void ratingPromptCountsTwentyStartsUntilAnswered() {
        // This is a plain activity, so any dialog that appears can only come from
        // checkRatingPrompt.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 1; i < 20; i++) {
            AppUpdateHelper.checkRatingPrompt(activity);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppUpdateHelper.checkRatingPrompt(activity);
        // "Rate later" sets the count back to 0, and the next call counts 1 again.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, prefs.getLong("rating_launch_count", -1));
        AppUpdateHelper.checkRatingPrompt(activity);
        assertEquals(1, prefs.getLong("rating_launch_count", -1));

        // Once "noshow" is stored, even a count of 40 shows nothing. The reset clears the earlier
        // prompt so it is not mistaken for a new one.
        prefs.edit().putString("rating_action", "noshow").putLong("rating_launch_count", 40).commit();
        ShadowAlertDialog.reset();
        AppUpdateHelper.checkRatingPrompt(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onlyAHigherPlainNumberIsAnUpdate() {
        RingtoneMakerActivity activity = Device.start();
        String[] versions = {"0.9", "1.0", "1.0.1", "beta", "1.5", "2"};
        boolean[] offered = {false, false, false, false, true, true};
        for (int i = 0; i < versions.length; i++) {
            // Cleared each round so that only this round's dialog counts.
            ShadowAlertDialog.reset();
            Backend.appVersion = versions[i];
            // The backend answers any path under the app_version prefix, so the last segment can
            // be anything.
            new VersionCheckTask(activity, false).execute("https://api.tonewave.example/site/app_version/android/x");
            Device.settle();
            assertEquals(versions[i], offered[i], ShadowAlertDialog.getLatestAlertDialog() != null);
        }
    }
}

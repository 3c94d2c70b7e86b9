/*
 * Decides when to show the rating prompt and when to ask the server for a newer version, keeping
 * counters and timestamps in preferences. checkRatingPrompt runs once per launch and counts
 * launches. checkForUpdate starts a VersionCheckTask at most once per 15 days, and that task may
 * call showUpdateDialog. The dialog button listeners write the user's answer back through the
 * editor they are given.
 */
package com.ixdedex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.view.WindowManager.LayoutParams;

import com.ixdedex.base.MainActivity;

import java.util.concurrent.TimeUnit;

/**
 * Static helpers for the rating prompt and the update check. All of their state lives in the
 * "IxdedexPref" preferences file.
 */
public class AppUpdateHelper {

    /**
     * All three buttons share one editor. "Rate it" stores "rated", "No, thanks" stores "noshow",
     * and "Rate later" restarts the launch count and date.
     */
    public static void showRatingDialog(Context context, Editor editor) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Rate Tonewave")
                .setMessage("If you enjoy using Tonewave, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate it", new RateItClickListener(context, editor))
                .setNeutralButton("Rate later", new RateLaterClickListener(editor))
                .setNegativeButton("No, thanks", new NoThanksClickListener(editor))
                .create();
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    public static boolean checkForUpdate(Context context) {
        boolean shouldCheck = true;
        SharedPreferences sharedPref = context.getSharedPreferences("IxdedexPref", Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();

        // The install and later buttons share this key and reset it, which pushes the next check
        // out.
        Long saveDate = sharedPref.getLong("upgrade_date_firstlaunch", 0);

        if (saveDate == 0) {
            editor.putLong("upgrade_date_firstlaunch", System.currentTimeMillis());
            editor.commit();
        }

        // On first launch saveDate is still the 0 read above, so 0 plus 15 days is long past and a
        // check runs at once; after that, a check stored at day 0 runs again on or after day 15.
        if (System.currentTimeMillis() >= saveDate + TimeUnit.DAYS.toMillis(15)) {
            editor.putLong("upgrade_date_firstlaunch", System.currentTimeMillis()); // reset the alarm.
            editor.commit();

            String[] paths = {
                    "https://api.tonewave.example/site/app_version/android/" + MainActivity.packageName
            };

            new VersionCheckTask(context, false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paths);
        }else {
            shouldCheck = false;
        }

        // True only when a background check was started.
        return shouldCheck;
    }

    public static void showUpdateDialog(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("IxdedexPref", Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Update Tonewave")
                .setMessage("A newer version of Tonewave App is available, update now?")
                .setPositiveButton("Install", new InstallClickListener(context, editor))
                .setNegativeButton("Later", new LaterClickListener(editor))
                .create();
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    public static void checkRatingPrompt(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("IxdedexPref", Context.MODE_PRIVATE);
        String action = sharedPref.getString("rating_action", "");

        // Either answer stops the prompt for good, while "ratelater" does not match and counting
        // goes on.
        if (action.equals("noshow") || action.equals("rated")) {
            return;
        }

        Editor editor = sharedPref.edit();

        // The count goes up on every call, so this must run once per launch for it to mean
        // launches.
        long launch_count = sharedPref.getLong("rating_launch_count", 0) + 1;
        editor.putLong("rating_launch_count", launch_count);

        Long date_firstLaunch = sharedPref.getLong("rating_date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("rating_date_firstlaunch", date_firstLaunch);
        }

        editor.commit();

        // The date term adds no delay, so the prompt appears on the 20th counted launch and on
        // every later one until the user answers.
        if (launch_count >= 20 && System.currentTimeMillis() >= date_firstLaunch + 0L) {
            showRatingDialog(context, editor);
        }
    }
}

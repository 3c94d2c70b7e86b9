/*
 * Opens the app's mobile page through an ACTION_VIEW intent, then restarts the 15-day update timer
 * in preferences whether or not the page could be opened.
 */
package com.ixdedex.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.ixdedex.base.MainActivity;

final class InstallClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final SharedPreferences.Editor editor;

    InstallClickListener(Context context, SharedPreferences.Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    public void onClick(DialogInterface dialog, int id) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://m.tonewave.example/mobile-app/" + MainActivity.packageName)));
        } catch (ActivityNotFoundException e) {
            // No activity can handle the link, but the timer below is still reset.
            Toast.makeText(context, "No related software installed on device", Toast.LENGTH_SHORT).show();
        }

        // checkForUpdate compares against this key, so the next check waits another 15 days.
        editor.putLong("upgrade_date_firstlaunch", System.currentTimeMillis()); // reset the alarm.
        editor.commit();
        dialog.dismiss();
    }
}

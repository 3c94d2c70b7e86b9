/*
 * Opens the app's mobile page through ACTION_VIEW and records "rated", which stops the rating
 * prompt for good even if no app could open the link.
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

final class RateItClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final SharedPreferences.Editor editor;

    RateItClickListener(Context context, SharedPreferences.Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    public void onClick(DialogInterface dialog, int id) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.tonewave.example/mobile-app/" + MainActivity.packageName)));
        } catch (ActivityNotFoundException e) {
            // The answer is still saved below, so a failed launch counts as rated.
            Toast.makeText(context, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }

        editor.putString("rating_action", "rated");
        editor.commit();
        dialog.dismiss();
    }
}

/*
 * Restarts the rating countdown by storing "ratelater", the current time and a zero launch count,
 * so checkRatingPrompt shows the prompt again after 20 more launches.
 */
package com.ixdedex.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateLaterClickListener implements DialogInterface.OnClickListener {
    final SharedPreferences.Editor editor;

    RateLaterClickListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public void onClick(DialogInterface dialog, int id) {
        if (editor != null) {
            editor.putString("rating_action", "ratelater");
            editor.putLong("rating_date_firstlaunch", System.currentTimeMillis());
            editor.putLong("rating_launch_count", 0);
            editor.commit();
        }
        dialog.dismiss();
    }
}

/*
 * Dismisses the update dialog after storing the current time under the update key, so
 * checkForUpdate waits another 15 days; a null editor skips the write.
 */
package com.ixdedex.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class LaterClickListener implements DialogInterface.OnClickListener {
    final SharedPreferences.Editor editor;

    LaterClickListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public void onClick(DialogInterface dialog, int id) {
        if (editor != null) {
            editor.putLong("upgrade_date_firstlaunch", System.currentTimeMillis());
            editor.commit();
        }
        dialog.dismiss();
    }
}

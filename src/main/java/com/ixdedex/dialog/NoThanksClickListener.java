/*
 * Stores "noshow" as the rating answer, which makes checkRatingPrompt return at once on every
 * later launch; a null editor only dismisses.
 */
package com.ixdedex.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class NoThanksClickListener implements DialogInterface.OnClickListener {
    final SharedPreferences.Editor editor;

    NoThanksClickListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public void onClick(DialogInterface dialog, int id) {
        if (editor != null) {
            editor.putString("rating_action", "noshow");
            editor.commit();
        }
        dialog.dismiss();
    }
}

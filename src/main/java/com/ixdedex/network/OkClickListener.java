/*
 * Closes the dialog and then sends the user back a page through the activity that created the
 * alert.
 */
package com.ixdedex.network;

import android.content.DialogInterface;

import com.ixdedex.base.MainActivity;

class OkClickListener implements DialogInterface.OnClickListener {

    final AlertRunnable alert;

    OkClickListener(AlertRunnable alert) {
        this.alert = alert;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The alert's context must be a MainActivity, or the cast that follows throws a
        // ClassCastException.
        dialogInterface.dismiss();
        ((MainActivity) alert.context).goToPreviousPage();
    }
}

/*
 * Negative-button handler for the storage-denial dialog; it does nothing itself, so pressing the
 * button simply closes the dialog.
 */
package com.ixdedex.base;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}

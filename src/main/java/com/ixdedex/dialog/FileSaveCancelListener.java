/*
 * Closes the save dialog without sending its message, so the handler receives nothing on cancel.
 */
package com.ixdedex.dialog;

import android.content.DialogInterface;

class FileSaveCancelListener implements DialogInterface.OnClickListener {
    final FileSaveDialog owner;

    FileSaveCancelListener(FileSaveDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}

package com.ixdedex.network;

import android.content.DialogInterface;

import com.ixdedex.base.MainActivity;

class OkClickListener implements DialogInterface.OnClickListener {

    final AlertRunnable dialog;

    OkClickListener(AlertRunnable dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismisses the dialog, then returns to the previous page. The stored context must be a
        // MainActivity or the cast throws.
        dialogInterface.dismiss();
        ((MainActivity) dialog.context).goToPreviousPage();
    }
}

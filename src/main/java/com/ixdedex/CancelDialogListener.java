/*
 * Clears the editor fragment's running flag when a dialog is cancelled, so work that checks that
 * flag can stop.
 */
package com.ixdedex;

import android.content.DialogInterface;

 class CancelDialogListener implements DialogInterface.OnCancelListener {
    final AudioEditorFragment fragment;

    CancelDialogListener( AudioEditorFragment f) {
        this.fragment = f;
    }

    public void onCancel(DialogInterface dialog) {
        fragment.running = false;
    }
}

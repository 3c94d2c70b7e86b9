/*
 * Dialog button listener that keeps its audio editor fragment and does nothing when any button is
 * pressed.
 */
package com.ixdedex;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final AudioEditorFragment fragment;
    EmptyDialogClickListener(AudioEditorFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

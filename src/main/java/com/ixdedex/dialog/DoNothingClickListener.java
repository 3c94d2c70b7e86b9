/*
 * Reports the do-nothing button through sendResult, which dismisses the dialog and hands this
 * button's id to the handler.
 */
package com.ixdedex.dialog;

import android.view.View;

import com.ixdedex.ringtonemaker.R;

class DoNothingClickListener implements View.OnClickListener {

    final AfterSaveActionDialog dialog;

    DoNothingClickListener(AfterSaveActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.sendResult(R.id.button_do_nothing);
    }
}

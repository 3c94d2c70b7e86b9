/*
 * Reports the choose-contact button to AfterSaveActionDialog.sendResult, which dismisses the
 * dialog and sends this button's id.
 */
package com.ixdedex.dialog;

import android.view.View;

import com.ixdedex.ringtonemaker.R;

class ChooseContactClickListener implements View.OnClickListener {
    final AfterSaveActionDialog dialog;

    ChooseContactClickListener(AfterSaveActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.sendResult(R.id.button_choose_contact);
    }
}

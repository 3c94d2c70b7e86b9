/*
 * Reports the make-default button through sendResult, which dismisses the dialog and sends this
 * button's id as arg1.
 */
package com.ixdedex.dialog;

import android.view.View;

import com.ixdedex.ringtonemaker.R;

class MakeDefaultClickListener implements View.OnClickListener {
    final AfterSaveActionDialog dialog;

    MakeDefaultClickListener(AfterSaveActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.sendResult(R.id.button_make_default);
    }
}

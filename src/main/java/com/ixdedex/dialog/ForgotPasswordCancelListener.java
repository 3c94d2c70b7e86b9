/*
 * On Cancel, hides the soft keyboard using the email field's window token and then dismisses, so
 * the keyboard does not stay up after the dialog is gone.
 */
package com.ixdedex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class ForgotPasswordCancelListener implements DialogInterface.OnClickListener {
    final ForgotPasswordDialog owner;

    ForgotPasswordCancelListener(ForgotPasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(owner.emailText.getWindowToken(), 0);
        dialog.dismiss();
    }
}

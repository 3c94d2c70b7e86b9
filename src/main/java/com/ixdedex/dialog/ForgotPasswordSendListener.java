/*
 * Starts an unauthenticated password reset request for the typed email, then hides the keyboard
 * and dismisses, while an empty field only shows a toast.
 */
package com.ixdedex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class ForgotPasswordSendListener implements DialogInterface.OnClickListener {
    final ForgotPasswordDialog owner;

    ForgotPasswordSendListener(ForgotPasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String email = owner.emailText.getText().toString();
        // Only exact emptiness is caught, so text made only of spaces still starts a request.
        if (!email.equals("")) {

            // The email goes in as the single argument, and PasswordResetTask.fetch takes it from
            // args[0].
            new PasswordResetTask(owner, owner.context, false)
                    .execute(new String[]{email});

            InputMethodManager inputMethodManager = (InputMethodManager)
                    owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(owner.emailText.getWindowToken(), 0);

            dialog.dismiss();
        } else
            Toast.makeText(owner.context, "Please enter your email address.", Toast.LENGTH_SHORT).show();
    }
}

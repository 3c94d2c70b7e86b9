/*
 * Asks for an email address and shows itself as soon as it is constructed.
 * ForgotPasswordSendListener handles Send by starting a PasswordResetTask, and
 * ForgotPasswordCancelListener handles Cancel. Both read emailText and context from here, which is
 * why those fields are package-visible.
 */
package com.ixdedex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ixdedex.ringtonemaker.R;

public class ForgotPasswordDialog {
    AlertDialog dialog;
    EditText emailText;
    Context context;
    private DialogInterface.OnClickListener sendListener = new ForgotPasswordSendListener(this);
    private DialogInterface.OnClickListener cancelListener = new ForgotPasswordCancelListener(this);

    public ForgotPasswordDialog(Context context) {
        this.context = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.forgot_password, null);
        builder.setView(view);

        emailText = (EditText) view.findViewById(R.id.email);

        builder.setTitle("Forgot Password?");
        builder.setPositiveButton("Send", sendListener);
        builder.setNegativeButton(R.string.cancel, cancelListener);

        dialog = builder.create();
        dialog.show();
    }
}

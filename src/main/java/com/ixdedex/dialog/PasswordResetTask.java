/*
 * Runs the forgot-password request for one email in the background and toasts the server's message
 * when it finishes. doInBackground passes its arguments to fetch, which records the email.
 * executeRequest sends the email with the session id and stores the reply in response, and
 * onPostExecute passes the result to saveSession.
 */
package com.ixdedex.dialog;

import android.content.Context;
import android.widget.Toast;

import com.ixdedex.network.ServerRequestTask;
import com.ixdedex.network.UserAccount;

class PasswordResetTask extends ServerRequestTask {

    String email;
    final ForgotPasswordDialog owner;
    public PasswordResetTask(ForgotPasswordDialog owner, Context context, boolean authenticated) {
        super(context, authenticated);
        this.owner = owner;
    }

    public String executeRequest() {
        this.response = UserAccount.forgotPassword(this.sessionId, this.email);
        return "Executed";
    }

    protected String fetch(String ... args) {
        // executeRequest reads this field, and args[0] is its only source.
        email = args[0];

        return super.fetch(args);
    }

    @Override
    protected void saveSession(String success) {
        if (this.context != null) {
            // The text of the reply's "message" entry is shown as it is.
            Toast.makeText(this.context, this.response.get("message").toString(), Toast.LENGTH_LONG).show();

            super.saveSession(success);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetch((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        saveSession((String)result);
    }
}

/*
 * Submits the sign-in form. It checks both fields, marks the button as busy, hides the keyboard
 * and starts a SignInTask with the typed name and password.
 */
package com.ixdedex;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SignInClickListener implements View.OnClickListener {
	final SignInFragment loginFragment;
	final EditText usernameField;

	SignInClickListener(SignInFragment loginFragment, EditText usernameField) {
		this.loginFragment = loginFragment;
		this.usernameField = usernameField;
	}

	public void onClick(View view) {
		String username = usernameField.getText().toString();
		String password = loginFragment.passwordField.getText().toString();
		// Only truly empty fields are refused; a name made of spaces passes this check and goes to
		// the server.
		if (username.equals("") || password.equals("")) {
			Toast.makeText(loginFragment.getActivity(), "Please enter your user name and password.", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		loginFragment.signInButton.setText("Signing in...");
		loginFragment.inputMethodManager
				.hideSoftInputFromWindow(loginFragment.passwordField.getWindowToken(), 0);
		SignInTask task = new SignInTask(loginFragment, loginFragment.getActivity(), false);
		// The order username then password matches what SignInTask.fetch reads as params[0] and
		// params[1].
		task.execute(new String[] { username, password });
	}
}

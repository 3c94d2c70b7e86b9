/*
 * Validates the sign-up form and starts a SignUpTask when it passes. The rules are checked in
 * order, and only the first failure is shown as a toast.
 */
package com.ixdedex;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SignUpButtonClickListener implements View.OnClickListener {
	final EditText usernameField;
	final EditText confirmPasswordField;
	final EditText emailField;
	final SignUpFragment signUpFragment;

	SignUpButtonClickListener(SignUpFragment signUpFragment, EditText usernameField,
			EditText confirmPasswordField, EditText emailField) {
		this.signUpFragment = signUpFragment;
		this.usernameField = usernameField;
		this.confirmPasswordField = confirmPasswordField;
		this.emailField = emailField;
	}

	public void onClick(View view) {
		String username = usernameField.getText().toString();
		String password = signUpFragment.passwordField.getText().toString();
		String confirmPassword = confirmPasswordField.getText().toString();
		String email = emailField.getText().toString();
		// An empty confirm field is not checked here, but it still fails the next check whenever a
		// password is present.
		if (username.equals("") || password.equals("") || email.equals("")) {

			Toast.makeText(signUpFragment.getActivity(), "All fields are required.", Toast.LENGTH_SHORT).show();

		} else if (!password.equals(confirmPassword)) {

			Toast.makeText(signUpFragment.getActivity(), "Password does not match the confirm password.",
					Toast.LENGTH_SHORT).show();

		} else if (!username.matches("[A-Za-z0-9_]+")) {

			Toast.makeText(signUpFragment.getActivity(),
					"A username can only contain alphanumeric characters (letters A-Z, numbers 0-9) and underscore.",
					Toast.LENGTH_SHORT).show();

		} else {
			signUpFragment.inputMethodManager.hideSoftInputFromWindow(signUpFragment.passwordField.getWindowToken(),
					0);
			// SignUpTask resets this text to "Sign up" if the server refuses.
			signUpFragment.signUpButton.setText("Signing up...");
			// Parameters go as email, username, password, which is the order SignUpTask.fetch
			// reads them.
			new SignUpTask(signUpFragment, signUpFragment.getActivity(), false).execute(new String[] { email,
					username, password });
		}
	}
}

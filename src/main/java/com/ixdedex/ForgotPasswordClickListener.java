/*
 * Forgot-password link on the sign-in page: each tap creates a new ForgotPasswordDialog for the
 * fragment's activity.
 */
package com.ixdedex;

import android.view.View;

import com.ixdedex.dialog.ForgotPasswordDialog;

class ForgotPasswordClickListener implements View.OnClickListener {
	final SignInFragment loginFragment;

	ForgotPasswordClickListener(SignInFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	public void onClick(View view) {
		new ForgotPasswordDialog(loginFragment.getActivity());
	}
}

/*
 * Back button of the sign-up page. It hides the keyboard, then presses back on the host activity,
 * skipping that step if the fragment is already detached.
 */
package com.ixdedex;

import android.view.View;

import com.ixdedex.base.MainActivity;

class SignUpBackListener implements View.OnClickListener {
	final SignUpFragment signUpFragment;

	SignUpBackListener(SignUpFragment signUpFragment) {
		this.signUpFragment = signUpFragment;
	}

	public void onClick(View view) {
		signUpFragment.inputMethodManager
				.hideSoftInputFromWindow(signUpFragment.passwordField.getWindowToken(), 0);
		MainActivity activity = (MainActivity) signUpFragment.getActivity();
		if (null != activity) {
			activity.onBackPressed();
		}
	}
}

/*
 * Back arrow on the sign-in page: hides the keyboard, then goes back through MainActivity if the
 * fragment is still attached.
 */
package com.ixdedex;

import android.view.View;

import com.ixdedex.base.MainActivity;

class SignInBackListener implements View.OnClickListener {
	final SignInFragment loginFragment;

	SignInBackListener(SignInFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	public void onClick(View view) {
		// Hiding the keyboard first keeps it from staying open over the previous page.
		loginFragment.inputMethodManager
				.hideSoftInputFromWindow(loginFragment.passwordField.getWindowToken(), 0);
		MainActivity activity = (MainActivity) loginFragment.getActivity();
		if (null != activity) {
			activity.onBackPressed();
		}
	}
}

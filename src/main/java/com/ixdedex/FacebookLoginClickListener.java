/*
 * Starts the Facebook login from the sign-in page. It tints the pressed button and hides the
 * keyboard, then after a 500 ms countdown shows a web login page for the "facebookapp" provider.
 */
package com.ixdedex;

import android.view.View;

import com.ixdedex.ringtonemaker.R;

class FacebookLoginClickListener implements View.OnClickListener {
	final SignInFragment loginFragment;

	FacebookLoginClickListener(SignInFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	public void onClick(View view) {
		view.setBackgroundColor(loginFragment.getActivity().getResources().getColor(R.color.blue));
		loginFragment.inputMethodManager
				.hideSoftInputFromWindow(loginFragment.passwordField.getWindowToken(), 0);
		// The sign-in page's callback is put into the new page's arguments, so it travels with the
		// web login.
		ThirdPartyLoginFragment facebookLoginFragment = ThirdPartyLoginFragment.newInstance("facebookapp",
				loginFragment.callback);
		new FacebookLoginTimer(this, 500L, 500L, facebookLoginFragment).start();
	}
}

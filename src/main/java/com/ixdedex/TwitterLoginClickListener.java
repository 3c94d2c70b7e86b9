/*
 * Starts the Twitter login from the sign-in page. It tints the pressed button and hides the
 * keyboard, then after a 500 ms countdown shows a web login page for the "twitter" provider.
 */
package com.ixdedex;

import android.view.View;

import com.ixdedex.ringtonemaker.R;

class TwitterLoginClickListener implements View.OnClickListener {
	final SignInFragment loginFragment;

	TwitterLoginClickListener(SignInFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	public void onClick(View view) {
		view.setBackgroundColor(loginFragment.getActivity().getResources().getColor(R.color.blue_grey));
		loginFragment.inputMethodManager
				.hideSoftInputFromWindow(loginFragment.passwordField.getWindowToken(), 0);
		ThirdPartyLoginFragment twitterLoginFragment = ThirdPartyLoginFragment.newInstance("twitter",
				loginFragment.callback);
		new TwitterLoginTimer(this, 500L, 500L, twitterLoginFragment).start();
	}
}

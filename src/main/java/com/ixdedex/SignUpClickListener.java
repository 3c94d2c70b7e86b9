/*
 * Opens the sign-up page from the sign-in page, handing on the sign-in callback, and adds it at
 * the host activity's current page index.
 */
package com.ixdedex;

import android.view.View;

import com.ixdedex.base.MainActivity;
import com.ixdedex.widget.PageEntry;

class SignUpClickListener implements View.OnClickListener {
	final SignInFragment loginFragment;

	SignUpClickListener(SignInFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	public void onClick(View view) {
		SignUpFragment signupFragment = SignUpFragment.newInstance(loginFragment.callback);
		PageEntry page = new PageEntry(signupFragment, true, true);
		MainActivity activity = (MainActivity) loginFragment.getActivity();
		activity.addPage(page, activity.getCurrentPage());
	}
}

/*
 * Switches from the sign-up page to a sign-in page that carries the same callback, added at the
 * host activity's current page index.
 */
package com.ixdedex;

import android.view.View;

import com.ixdedex.base.MainActivity;
import com.ixdedex.widget.PageEntry;

class SignInLinkListener implements View.OnClickListener {
	final SignUpFragment signUpFragment;

	SignInLinkListener(SignUpFragment signUpFragment) {
		this.signUpFragment = signUpFragment;
	}

	public void onClick(View view) {

		SignInFragment signinFragment = SignInFragment.newInstance(signUpFragment.callback);
		// The callback is set twice, once in the arguments and once directly.
		signinFragment.setCallback(signUpFragment.callback);
		PageEntry page = new PageEntry(signinFragment, true, true);
		MainActivity activity = (MainActivity) signUpFragment.getActivity();
		activity.addPage(page, activity.getCurrentPage());
	}
}

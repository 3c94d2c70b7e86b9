package com.ixdedex;

import android.view.View;

import com.ixdedex.base.MainActivity;
import com.ixdedex.widget.BackgroundTask;

class SignInLinkListener implements View.OnClickListener {
	final SignUpFragment signUpFragment;

	SignInLinkListener(SignUpFragment signUpFragment) {
		this.signUpFragment = signUpFragment;
	}

	public void onClick(View view) {

		TaskFactory signinFragment = TaskFactory.newInstance(signUpFragment.callback);
		signinFragment.setCallback(signUpFragment.callback);
		BackgroundTask signinTask = new BackgroundTask(signinFragment, true, true);
		MainActivity activity = (MainActivity) signUpFragment.getActivity();
		activity.addPage(signinTask, activity.getCurrentPage());
	}
}

package com.ixdedex;

import android.view.View;

import com.ixdedex.dialog.ForgotPasswordDialog;

class OpenDialogClickListener implements View.OnClickListener {
	final TaskFactory loginFragment;

	OpenDialogClickListener(TaskFactory loginFragment) {
		this.loginFragment = loginFragment;
	}

	public void onClick(View view) {
		ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog(loginFragment.getActivity());
	}
}

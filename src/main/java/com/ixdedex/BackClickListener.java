package com.ixdedex;

import android.view.View;

import com.ixdedex.base.MainActivity;

class BackClickListener implements View.OnClickListener {
	final TaskFactory loginFragment;

	BackClickListener(TaskFactory loginFragment) {
		this.loginFragment = loginFragment;
	}

	public void onClick(View view) {
		loginFragment.inputMethodManager
				.hideSoftInputFromWindow(loginFragment.passwordField.getWindowToken(), 0);
		MainActivity activity = (MainActivity) loginFragment.getActivity();
		if (null != activity) {
			activity.onBackPressed();
		}
	}
}

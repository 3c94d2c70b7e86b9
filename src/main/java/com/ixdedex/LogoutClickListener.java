/*
 * Logs out from the left menu by clearing the stored user through a new UserAccount, then closes
 * the sliding menu to show the content.
 */
package com.ixdedex;

import android.view.View;

import com.ixdedex.network.UserAccount;
import com.slidingmenu.lib.app.SlidingActivity;

class LogoutClickListener implements View.OnClickListener {
	final LeftMenuFragment leftMenuFragment;

	LogoutClickListener(LeftMenuFragment leftMenuFragment) {
		this.leftMenuFragment = leftMenuFragment;
	}

	public void onClick(View view) {
		new UserAccount(leftMenuFragment.getActivity()).clearUser();
		((SlidingActivity)leftMenuFragment.getActivity()).getSlidingMenu().showContent();
	}

}

/*
 * Opens the sign-in page from the left menu. It closes the sliding menu, then adds a new sign-in
 * page right after the current page of the host MainActivity.
 */
package com.ixdedex;

import android.view.View;

import com.ixdedex.base.MainActivity;
import com.ixdedex.widget.PageEntry;
import com.slidingmenu.lib.app.SlidingActivity;

class OpenLoginListener implements View.OnClickListener {
	final LeftMenuFragment leftMenuFragment;
	OpenLoginListener(LeftMenuFragment leftMenuFragment) {
		this.leftMenuFragment = leftMenuFragment;
	}
	public void onClick(View view) {
		((SlidingActivity) leftMenuFragment.getActivity()).getSlidingMenu().showContent();
		SignInFragment loginFragment = new SignInFragment();
		PageEntry page = new PageEntry(loginFragment, true, true);
		MainActivity activity = (MainActivity) leftMenuFragment.getActivity();
		activity.addPage(page, activity.getCurrentPage() + 1);
	}
}

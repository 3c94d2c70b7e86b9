/*
 * Base for the side menu. Subclasses inflate menuView, and setupMenu then shows either the login
 * button or the logout link and user name, depending on UserAccount.isLoggedIn. onMenuOpened
 * repeats this each time the menu opens, skipping it until menuView exists.
 */
package com.ixdedex;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixdedex.base.MainActivity;
import com.ixdedex.network.UserAccount;
import com.ixdedex.ringtonemaker.R;

/**
 * Side menu base: shows the login button while nobody is signed in, otherwise the logout link and
 * the signed-in user's name.
 */
public class MenuFragment extends Fragment {
	protected View menuView;

	/**
	 * Requires menuView to be inflated.
	 */
	public void setupMenu() {
		UserAccount account = ((MainActivity) getActivity()).getUserAccount();
		boolean loggedIn = account.isLoggedIn();
		menuView.findViewById(R.id.login_button).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		menuView.findViewById(R.id.logout_link).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		TextView userName = (TextView) menuView.findViewById(R.id.menu_user_name);
		// The name is the "username" entry of getUserInfo(), cast to String; when logged out, the
		// text is cleared so no stale name remains.
		userName.setText(loggedIn ? (String) account.getUserInfo().get("username") : "");
		userName.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
	}

	/**
	 * Called each time the side menu opens, so the menu follows sign-in and logout.
	 */
	public void onMenuOpened() {
		if (menuView != null)
			setupMenu();
	}
}

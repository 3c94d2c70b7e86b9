/*
 * Builds the left sliding menu by inflating the menu layout, running the shared menu setup, then
 * binding each entry to a listener that holds this fragment. The login, logout and deal entries
 * open pages or change the user state inside the app. The wallpaper, booster, app-manager and
 * upload links open web pages outside it.
 */
package com.ixdedex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixdedex.ringtonemaker.R;

public class LeftMenuFragment extends MenuFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		menuView = inflater.inflate(R.layout.left_menu, container, false);
		setupMenu();

		Button loginButton = (Button) menuView.findViewById(R.id.login_button);
		View logoutLink = menuView.findViewById(R.id.logout_link);
		View menuWallpaperLink = menuView.findViewById(R.id.wallpaper_link);
		View menuAppManagerLink = menuView.findViewById(R.id.app_link);
		View menuBoosterLink = menuView.findViewById(R.id.device_link);
		View menuUserUploadLink = menuView.findViewById(R.id.user_upload_link);
		View menuDealLink = menuView.findViewById(R.id.deal_link);

		// The listeners read getActivity() only when clicked, so nothing here needs the activity
		// yet.
		loginButton.setOnClickListener(new OpenLoginListener(this));
		logoutLink.setOnClickListener(new LogoutClickListener(this));
		menuDealLink.setOnClickListener(new DealClickListener(this));
		menuWallpaperLink.setOnClickListener(new WallpaperLinkListener(this));
		menuBoosterLink.setOnClickListener(new PhoneBoosterLinkListener(this));
		menuAppManagerLink.setOnClickListener(new AppManagerLinkListener(this));
		menuUserUploadLink.setOnClickListener(new UserUploadLinkListener(this));
		return menuView;

	}

}

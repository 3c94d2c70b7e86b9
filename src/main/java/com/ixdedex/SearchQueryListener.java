/*
 * Feeds search text to the tab on screen: each change or submit stores the query on the host, sets
 * it as that tab's filter and restarts its loaders, so the list narrows as the user types.
 */
package com.ixdedex;

import android.support.v4.app.Fragment;
import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

	final RingtoneMakerFragment host;

	SearchQueryListener(RingtoneMakerFragment ringtoneMakerFragment) {
		this.host = ringtoneMakerFragment;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (newText != null) {
			int currentPage = host.viewPager.getCurrentItem();
			Fragment fragment = null;

			try {
				host.setSearchQuery(newText);
				fragment = host.pagerAdapter.getFragment(currentPage);
				// getFragment gives null for a tab the pager has not instantiated; then only the
				// host's stored query changes.
				if (fragment != null) {
					AudioManagerTabFragment selectFragment = (AudioManagerTabFragment) fragment;
					selectFragment.setFilter(newText);
					selectFragment.reloadCursors();
				}

			} catch (Exception exception) {
				// Errors are printed and swallowed, and the text change still counts as handled.
				exception.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Clearing focus drops the search view's input focus; the query is then applied again in
		// full.
		host.searchView.clearFocus();
		int currentPage = host.viewPager.getCurrentItem();
		AudioManagerTabFragment fragment = (AudioManagerTabFragment) host.pagerAdapter.getFragment(currentPage);
		if (fragment != null) {
			fragment.setFilter(query);
			host.setSearchQuery(query);
			fragment.reloadCursors();
		}
		return true;
	}
}

/*
 * Supplies the three audio tabs to a view pager, building each one with its title as the data
 * type, and tracks the live fragments by position so the host can reach the tab on screen.
 */
package com.ixdedex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MusicPagerAdapter extends FragmentPagerAdapter {

	final RingtoneMakerFragment host;

	List titles;
	SparseArray fragments;

	public MusicPagerAdapter(RingtoneMakerFragment ringtoneMakerFragment, FragmentManager fm) {
		super(fm);
		titles = new ArrayList();
		fragments = new SparseArray();

		this.host = ringtoneMakerFragment;
		// This order sets the tab order and the data types: position 0 music, 1 ringtone, 2 alarm.
		titles.add("music");
		titles.add("ringtone");
		titles.add("alarm");
	}

	public Fragment getFragment(int i) {
		return (Fragment) fragments.get(i);
	}

	public SparseArray getFragments() {
		return fragments;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// After removal, getFragment returns null for that page until it is instantiated again.
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	public int getCount() {
		// Must match the three titles.
		return 3;
	}

	public Fragment getItem(int position) {
		return AudioManagerTabFragment.newInstance((String) titles.get(position));
	}

	public CharSequence getPageTitle(int position) {
		return (CharSequence) titles.get(position);
	}

	public Object instantiateItem(ViewGroup container, int position) {
		// super may return a fragment the manager already holds, without calling getItem, so
		// recording it here covers restored tabs too.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

}

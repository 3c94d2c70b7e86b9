/*
 * All the fields are final and set only by the constructor, so an entry never changes after it is
 * made; only the fragment and the paging flag have getters.
 */
package com.ixdedex.widget;

import android.support.v4.app.Fragment;

/**
 * One page of MainActivity's page stack: its fragment and whether the pager may be swiped while
 * it is shown.
 */
public class PageEntry
{
	private final Fragment fragment;
	private final boolean pagingEnabled;
	/**
	 * Kept as given; nothing reads it.
	 */
	final boolean extra;

	public PageEntry(Fragment fragment, boolean pagingEnabled, boolean extra)
	{
		this.fragment = fragment;
		this.pagingEnabled = pagingEnabled;
		this.extra = extra;
	}

	public Fragment getFragment()
	{
		return fragment;
	}

	public boolean isPagingEnabled()
	{
		return pagingEnabled;
	}
}

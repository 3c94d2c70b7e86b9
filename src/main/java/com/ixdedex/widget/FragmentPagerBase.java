/*
 * Batches each round of pager changes into one fragment transaction. instantiateItem and
 * destroyItem add to a transaction begun when first needed, and finishUpdate commits and runs it.
 * The SparseArray maps positions to fragments already handed out, so a position is added to the
 * manager only once while the pager keeps it.
 */
package com.ixdedex.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over a FragmentManager: a page's fragment is added when the pager shows it and
 * removed when the pager drops it. The record of page fragments can be emptied by initialize().
 */
public abstract class FragmentPagerBase extends PagerAdapter
{
	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public FragmentPagerBase(FragmentManager fm)
	{
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	/**
	 * Forgets every page fragment, so the pager starts with none.
	 */
	public void initialize()
	{
		fragments.clear();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Fragment fragment = fragments.get(position);
		if (fragment != null)
			return fragment;
		fragment = getItem(position);
		if (transaction == null)
			transaction = fragmentManager.beginTransaction();
		fragments.put(position, fragment);
		transaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		if (transaction == null)
			transaction = fragmentManager.beginTransaction();
		fragments.remove(position);
		transaction.remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container)
	{
		if (transaction != null) {
			// commitAllowingStateLoss commits even after the host has saved its state, at the cost
			// of losing this change on restore.
			transaction.commitAllowingStateLoss();
			transaction = null;
			// Running the commit at once gives the new fragments their views before the pager
			// calls isViewFromObject.
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return ((Fragment) object).getView() == view;
	}
}

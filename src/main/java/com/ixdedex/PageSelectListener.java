/*
 * Whenever a different tab page is selected, clears the search view's focus and empties its query
 * without submitting it.
 */
package com.ixdedex;

import android.support.v4.view.ViewPager;

 class PageSelectListener extends ViewPager.SimpleOnPageChangeListener {
    final RingtoneMakerFragment fragment;

    PageSelectListener( RingtoneMakerFragment f) {
        this.fragment = f;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.searchView.clearFocus();
        fragment.searchView.setQuery("", false);
    }
}

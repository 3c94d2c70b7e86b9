/*
 * Tabbed screen whose pages come from a MusicPagerAdapter. setupTabs wires up the adapter, tab
 * strip, title, colour, action bar and a listener that clears the search on page change.
 * onActionBarReady attaches the search query listener once searchView exists.
 */
package com.ixdedex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.ixdedex.base.TabbedFragment;
import com.ixdedex.ringtonemaker.R;

public class RingtoneMakerFragment extends TabbedFragment

{


    /**
     * Created in setupTabs; onDestroyView dereferences it, so setupTabs must have run before the
     * view is destroyed.
     */
    MusicPagerAdapter pagerAdapter;



    @Override
    public void setupTabs() {
        pagerAdapter = new MusicPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        this.setTitle("Ringtone Maker");
        this.setBackgroundColor(getActivity().getResources().getColor(R.color.teal));
        setupActionBar(this.container);
        tabStrip.setOnPageChangeListener(new PageSelectListener(this));
        tabStrip.setIndicatorColorResource(R.color.teal);
    }




    @Override
    public void onActionBarReady() {
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
    }

    @Override
    public void onDestroyView() {
        // Each child page the adapter still holds is removed in its own transaction, committed
        // with state loss allowed so the removal also works after state has been saved; null
        // entries are skipped.
        SparseArray<Fragment> fragments = pagerAdapter.getFragments();
        if (fragments!=null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.valueAt(i);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                if (fragment != null)
                    fragmentTransaction.remove(fragment).commitAllowingStateLoss();
            }
        }

        super.onDestroyView();

    }
}

/*
 * Pager adapter that keeps the app's pages as a stack of PageEntry objects keyed by position.
 * addPage puts a new page at a clamped index and selects it. As the registered page-change
 * listener, onPageSelected then removes every page after the selected one and applies that page's
 * paging setting to the pager. getItemPosition lets the pager drop fragments that are no longer in
 * the stack after a data change. Failures of notifyDataSetChanged are reported to analytics with
 * the index and page class names rather than thrown.
 */
package com.ixdedex.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ixdedex.network.ExceptionDescriber;
import com.ixdedex.widget.PageEntry;
import com.ixdedex.widget.FragmentPagerBase;
import com.google.android.gms.analytics.HitBuilders;

public class MainPagerAdapter extends FragmentPagerBase implements ViewPager.OnPageChangeListener {
    final MainActivity activity;
    /**
     * Keys are expected to run from 0 to size minus 1, since getCount, getItem and the loops index
     * by position.
     */
    public SparseArray<PageEntry> pages = new SparseArray<>();

    public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {

        return pages.get(position).getFragment();
    }

    public void addPage(PageEntry entry, int index) {
        // Clamping turns an index past the end into an append: with 2 pages, index 5 becomes 2.
        int length = pages.size();
        if (index > length) {
            index = length;
        }
        String currentScreen = "";
        if (pages.size() > index) {
            currentScreen = pages.get(index).getFragment().getClass().getName();
        }
        length = pages.size();
        // Adding a fragment of the same class as the one already at that index does nothing, so a
        // repeated action does not stack duplicate screens.
        if (!currentScreen.equals(entry.getFragment().getClass().getName())) {
            // Replaces the entry at this index. Pages beyond it stay until onPageSelected trims
            // them.
            pages.put(index, entry);
            try {
                this.notifyDataSetChanged();
            } catch (Exception e) {
                try {
                    String explanation = new ExceptionDescriber().getDescription("Main", e) + ", Page_Selected_Index: " + index + " of " + length + ", Registered_Page: ";
                    String pageClassNames = "";
                    for (int i = 0; i < pages.size(); i++) {
                        pageClassNames = pageClassNames + pages.get(i).getFragment().getClass().getName() + ";";
                    }
                    activity.getTracker().send(new HitBuilders.ExceptionBuilder()
                            .setDescription(explanation + pageClassNames)
                            .build());
                } catch (Exception e1) {

                }
            }
            // Selecting the new page fires onPageSelected when the item changes, which trims the
            // pages after it.
            activity.pager.setCurrentItem(index);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {

        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {

        // Fragments still in the stack stay where they are; any other object gets POSITION_NONE,
        // so the pager removes it after notifyDataSetChanged.
        for (int i = 0, size = pages.size(); i < size; i++) {
            if (pages.get(i).getFragment() == object) {
                return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        int size = pages.size();
        // Trims from the end down to position plus 1. With 4 pages and position 1 selected,
        // entries 3 and 2 are removed and 2 pages remain.
        if (size - 1 >= (position + 1)) {
            for (int i = size - 1; i >= (position + 1); i--) {
                pages.remove(i);
            }

            try {
                activity.pagerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                try {
                    String explanation = new ExceptionDescriber().getDescription("Main", e) + ", Page_Selected_Index: " + position + " of " + size + ", Registered_Page: ";
                    String pageClassNames = "";
                    for (int i = 0; i < pages.size(); i++) {
                        pageClassNames = pageClassNames + pages.get(i).getFragment().getClass().getName() + ";";
                    }
                    activity.getTracker().send(new HitBuilders.ExceptionBuilder()
                            .setDescription(explanation + pageClassNames)
                            .build());
                } catch (Exception e1) {

                }
            }

        }
        // Swiping follows the selected page's own entry setting.
        activity.pager.setPagingEnabled(pages.get(position).isPagingEnabled());

    }
}

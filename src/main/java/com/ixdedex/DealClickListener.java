/*
 * Handles the deal link in the left menu. It closes the sliding menu to show the content, then
 * adds a new deal page right after the current page.
 */
package com.ixdedex;

import android.view.View;

import com.ixdedex.base.MainActivity;
import com.ixdedex.widget.PageEntry;
import com.slidingmenu.lib.app.SlidingActivity;

class DealClickListener implements View.OnClickListener {
    final LeftMenuFragment leftMenuFragment;
    DealClickListener(LeftMenuFragment leftMenuFragment) {
        this.leftMenuFragment = leftMenuFragment;
    }
    public void onClick(View view) {
        ((SlidingActivity) leftMenuFragment.getActivity()).getSlidingMenu().showContent();
        DealFragment dealFragment = new DealFragment();
        PageEntry page = new PageEntry(dealFragment, true, true);
        MainActivity activity = (MainActivity) leftMenuFragment.getActivity();
        // The host activity must be a MainActivity as well as a SlidingActivity, and the new page
        // goes at index current + 1.
        activity.addPage(page, activity.getCurrentPage() + 1);
    }
}

/*
 * Home-button click handler that toggles the hosting MainActivity's sliding menu, and does nothing
 * while the fragment is detached from an activity.
 */
package com.ixdedex.base;

import android.view.View;

class HomeClickListener implements View.OnClickListener {
    final ActionBarFragment fragment;

    HomeClickListener(ActionBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity mainActivity = (MainActivity) fragment.getActivity();
        if (mainActivity != null)
            mainActivity.toggle();
    }
}

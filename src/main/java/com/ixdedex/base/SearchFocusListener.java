/*
 * Focus handler for the action bar's search view. Gaining focus hides the title, widens the search
 * view to weight 2.5 and puts the fragment's last searchQuery back into the field without
 * submitting it. Losing focus restores the title, shrinks the view to weight 0.5, collapses it to
 * its icon and hides the keyboard. It needs setupActionBar to have bound titleView and searchView
 * first.
 */
package com.ixdedex.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

class SearchFocusListener implements View.OnFocusChangeListener {
    final ActionBarFragment fragment;

    SearchFocusListener(ActionBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            fragment.titleView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fragment.searchView.getLayoutParams();
            layoutParams.weight = 0.5f;
            v.setLayoutParams(layoutParams);
            fragment.searchView.setIconified(true);
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else {
            fragment.titleView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fragment.searchView.getLayoutParams();
            layoutParams.weight = 2.5f;
            v.setLayoutParams(layoutParams);
            fragment.searchView.setQuery(fragment.searchQuery, false);
        }
    }
}

/*
 * Base fragment for screens that carry a custom action bar and ad views. A subclass sets the
 * title, icon, colour and search visibility, then calls setupActionBar with its inflated layout to
 * bind the bar's views and attach the home-button and search-focus listeners. It stores its root
 * view in container, and the lifecycle overrides walk that view tree to pause, resume and destroy
 * every AdView in it. Banner and interstitial loading are gated by adsEnabled and
 * interstitialEnabled, and setRetainInstance keeps these fields across configuration changes.
 */
package com.ixdedex.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixdedex.network.UserAccount;
import com.ixdedex.ringtonemaker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ActionBarFragment extends Fragment {
    /**
     * Filled in onActivityCreated from the hosting MainActivity, which creates the account on
     * first request if needed.
     */
    public UserAccount userAccount;
    protected Drawable actionBarIcon;
    protected String title;
    protected int backgroundColor;
    protected InterstitialAd interstitialAd;
    /**
     * Root view set by the subclass when it creates its view; the ad pause, resume and destroy
     * walks do nothing while it is null.
     */
    protected ViewGroup container;
    /**
     * Put back into the search field by SearchFocusListener each time the field gains focus.
     */
    protected String searchQuery = "";
    protected LinearLayout actionBarLayout = null;
    protected ImageView homeButton = null;
    public SearchView searchView = null;
    protected TextView titleView = null;
    /**
     * Read only by setupActionBar, so it must be set before that call to take effect.
     */
    protected boolean showSearch = true;
    public boolean adsEnabled = true;
    public boolean interstitialEnabled = true;

    public ActionBarFragment() {
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setIcon(Drawable drawable) {
        actionBarIcon = drawable;
    }

    /**
     * Depth-first walk of the view tree that resumes each AdView it finds; an exception from a
     * nested group is printed and the walk continues with the next sibling. pauseAds and
     * destroyAds follow the same pattern.
     */
    void resumeAds(ViewGroup layout) {
        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof AdView) {
                    ((AdView) child).resume();
                } else if (child instanceof ViewGroup) {
                    try {
                        resumeAds((ViewGroup) child);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * With ads enabled, this requests an ad and attaches AdLoadListener, which shows the view when
     * an ad loads and hides it when loading fails. With ads disabled the view is hidden at once.
     * Exceptions are swallowed so ad problems do not break the screen.
     */
    public void loadBanner(final AdView adView) {
        try {
            if (adsEnabled && adView != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdLoadListener(this, adView));
            } else if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public void setShowSearch(boolean show) {
        showSearch = show;
    }

    /**
     * Hook for subclasses; setupActionBar calls it only when the search view is shown.
     */
    public void onActionBarReady() {
    }

    void pauseAds(ViewGroup layout) {
        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof AdView) {
                    ((AdView) child).pause();
                } else if (child instanceof ViewGroup) {
                    try {
                        pauseAds((ViewGroup) child);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    void destroyAds(ViewGroup layout) {
        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof AdView) {
                    ((AdView) child).destroy();
                } else if (child instanceof ViewGroup) {
                    try {
                        destroyAds((ViewGroup) child);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Before setupActionBar binds titleView, only the field is stored, and setupActionBar later
     * shows it as given. Once the view is bound, the text is shown upper-cased straight away.
     */
    public void setTitle(String text) {
        title = text;
        if (titleView != null) {
            titleView.setText(title.toUpperCase());
        }
    }

    /**
     * Precondition: layout must contain the title, home and search views, since only the bar
     * layout lookup is null-checked. Title, icon, colour and search visibility must be set
     * beforehand to be applied here.
     */
    public void setupActionBar(ViewGroup layout) {
        actionBarLayout = (LinearLayout) layout.findViewById(R.id.actionbar_layout);
        if (actionBarLayout != null) {
            actionBarLayout.setBackgroundColor(backgroundColor);
        }
        titleView = (TextView) layout.findViewById(R.id.actionbar_title);
        homeButton = (ImageView) layout.findViewById(R.id.actionbar_home);
        searchView = (SearchView) layout.findViewById(R.id.actionbar_search);
        if (title != null) {
            titleView.setText(title);
        }
        if (actionBarIcon != null) {
            homeButton.setImageDrawable(actionBarIcon);
        }
        initHomeButton();
        if (!showSearch) {
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
            initSearch();
            onActionBarReady();
        }
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    public void initHomeButton() {
        homeButton.setOnClickListener(new HomeClickListener(this));
    }

    public void initSearch() {
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
    }

    /**
     * Shows the interstitial only after loadInterstitial has created it and loading has finished;
     * earlier calls do nothing.
     */
    public void showInterstitial() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each call builds a new interstitial and starts loading it, replacing any earlier one. It
     * uses getActivity and getResources, so the fragment must be attached.
     */
    public void loadInterstitial() {
        if (interstitialEnabled) {
            try {
                interstitialAd = new InterstitialAd(getActivity());
                interstitialAd.setAdUnitId(getResources().getString(R.string.innterstitial_ad_unit_id));
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                interstitialAd.loadAd(adRequest);
            } catch (Exception e) {
            }
        }
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a MainActivity, because of the cast.
        if (getActivity() != null)
            userAccount = ((MainActivity) getActivity()).getUserAccount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the stored title, icon, flags and
        // account survive.
        this.setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        destroyAds(container);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        pauseAds(container);
        super.onPause();
    }

    @Override
    public void onResume() {
        resumeAds(container);
        super.onResume();
    }
}

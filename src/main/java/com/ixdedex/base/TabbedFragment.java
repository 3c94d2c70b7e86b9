/*
 * Action-bar fragment whose view is a tab strip over a ViewPager with a banner ad. onCreateView
 * inflates that layout and keeps it as container for the inherited ad lifecycle handling. It then
 * binds the pager and strip, calls the setupTabs hook for subclasses and starts banner and
 * interstitial loading. Background tasks listed in the static pendingTasks are cancelled when a
 * fragment is destroyed.
 */
package com.ixdedex.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdedex.ringtonemaker.R;
import com.ixdedex.widget.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabbedFragment extends ActionBarFragment {
    /**
     * Maps tab labels to slugs, for example most downloaded to mostdownloaded.
     */
    public static HashMap categorySlugs = new HashMap();
    /**
     * Static, so the list is shared by every instance, and one fragment's onDestroy cancels tasks
     * that others added.
     */
    static List<AsyncTask> pendingTasks;
    protected PagerSlidingTabStrip tabStrip;
    protected AdView bannerAd;
    public int currentPage = 0;
    public ViewPager viewPager;
    protected String currentCategory = "all";

    static {
        categorySlugs.put("category", "category");
        categorySlugs.put("popular", "popular");
        categorySlugs.put("most downloaded", "mostdownloaded");
        categorySlugs.put("most rated", "mostrated");
        categorySlugs.put("recent", "recent");
        pendingTasks = new ArrayList<>();
    }

    public TabbedFragment() {
    }

    public void setupTabs() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the parent; the fragment framework adds the returned view.
        this.container = (ViewGroup) inflater.inflate(R.layout.tab_viewpager_layout, container, false);
        viewPager = (ViewPager) this.container.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) this.container.findViewById(R.id.tabs);
        // Runs after viewPager and tabStrip are bound, so overrides can use them.
        setupTabs();
        // Create an ad.
        bannerAd = (AdView) this.container.findViewById(R.id.banner_ads_view);
        loadBanner(bannerAd);
        loadInterstitial();
        return this.container;
    }

    public String query = "";

    @Override
    public void onDestroy() {
        // Cancel background tasks that are still running.
        for (AsyncTask task : pendingTasks) {
            // Only running tasks are cancelled, with interruption allowed; pending or finished
            // ones are left alone.
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
        }
        super.onDestroy();
    }
}

package com.ixdedex.base;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Shows the banner only after a successful load, so a failed request leaves no empty slot.
 */
class AdLoadListener extends AdListener {
    final ActionBarFragment fragment;
    final AdView adView;

    AdLoadListener(ActionBarFragment fragment, AdView adView) {
        this.fragment = fragment;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Code to be executed when an ad request fails.
        adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
        adView.setVisibility(View.VISIBLE);
    }
}

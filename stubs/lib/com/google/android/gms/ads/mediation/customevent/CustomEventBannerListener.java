// Stand-in for the Google Mobile Ads SDK's custom banner callbacks
// (com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener).
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded(View view);

    void onAdOpened();
}

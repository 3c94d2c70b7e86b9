// Stand-in for the Google Mobile Ads SDK's full-screen ad (com.google.android.gms.ads.InterstitialAd); none ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Asks no server; the ad never loads. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing; the SDK opens the loaded ad full-screen.
     */
    public void show() {
    }
}

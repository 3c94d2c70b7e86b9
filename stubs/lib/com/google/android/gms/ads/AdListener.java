// Stand-in for the Google Mobile Ads SDK's ad event listener (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

/**
 * Ad events; each does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

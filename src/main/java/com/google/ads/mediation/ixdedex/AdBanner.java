/*
 * Adapts the mediation SDK's custom-event banner interface to AdView. requestBannerAd builds and
 * sizes the view, forwards each of its AdListener callbacks to the mediation listener, and then
 * starts the load using the server parameter. The adView field is shared with onDestroy, which
 * releases it only if a request has created one.
 */
package com.google.ads.mediation.ixdedex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class AdBanner implements CustomEventBanner {
	AdView adView;
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void requestBannerAd(Context context,
			final CustomEventBannerListener listener, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Bundle customEventExtras) {
		// The context must be an Activity, because any other Context type makes this cast throw
		// ClassCastException.
		adView = new AdView((Activity) context);
		// The size is stored before loadAd runs because loadAd reads width and height to build the
		// request query.
		adView.setSize(adSize.getWidth(), adSize.getHeight());
		adView.setLayoutParams(new LinearLayout.LayoutParams(adSize.getWidth(), adSize.getHeight()));
		adView.setListener(new AdListener() {
			@Override
			public void onAdClosed() {
				listener.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				listener.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				// Hands the AdView itself to the mediation layer as the banner view to display.
				listener.onAdLoaded(adView);			
			}

			@Override
			public void onAdOpened() {
				listener.onAdOpened();
			}
		});
		// Called last so that the listener is already attached when any load event arrives.
		adView.loadAd(serverParameter);
	}
}

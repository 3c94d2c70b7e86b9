/*
 * Turns a WebView's page events into AdView listener calls: a finished page reports a loaded ad,
 * and a page or SSL error reports a failed one. While AdView.interceptUrlLoading is set, the next
 * navigation opens outside the web view in an ACTION_VIEW activity. The reported flag is shared by
 * all callbacks, so a finish that follows an error or an earlier finish does not report a load.
 */
package com.google.ads.mediation.ixdedex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.ads.AdRequest.ErrorCode;

class MyWebViewClient extends WebViewClient {
	final AdView adView;
	// Set once the load has been reported, as loaded or failed, so it is reported once.
	boolean reported;

	public MyWebViewClient(AdView parent) {
		adView = parent;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (adView.listener != null && !reported) {
			adView.listener.onAdLoaded();
		}
		reported = true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		if (adView.listener != null) {
			// The listener receives the ErrorCode's ordinal as an int, not the enum itself.
			adView.listener.onAdFailedToLoad(ErrorCode.INTERNAL_ERROR.ordinal());
		}
		reported = true;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		if (adView.listener != null) {
			adView.listener.onAdFailedToLoad(ErrorCode.NETWORK_ERROR.ordinal());
		}
		reported = true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The flag is one-shot because it is cleared below: only the first navigation after it is
		// set leaves the web view, and later ones return false and load in place.
		if (adView.interceptUrlLoading) {
			if (adView.listener != null) {
				adView.listener.onAdOpened();
			}
			try {
				view.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// If no activity handles the URL, the trace is printed and true is still returned,
				// so the web view does not load it either.
				e.printStackTrace();
			}
			adView.interceptUrlLoading = false;
			return true;
		}
		return false;
	}
}

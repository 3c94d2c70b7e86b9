package com.google.ads.mediation.ixdedex;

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

	public MyWebViewClient(AdView parent) {
		adView = parent;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (adView.listener != null) {
			adView.listener.onAdLoaded();
		}
	};

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		if (adView.listener != null) {
			adView.listener.onAdFailedToLoad(ErrorCode.INTERNAL_ERROR.ordinal());
		}
	};

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		if (adView.listener != null) {
			adView.listener.onAdFailedToLoad(ErrorCode.NETWORK_ERROR.ordinal());
		}
	};

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (adView.interceptUrlLoading) {
			if (adView.listener != null) {
				adView.listener.onAdOpened();
			}
			view.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			adView.interceptUrlLoading = false;
			return true;
		}
		return false;
	};
}

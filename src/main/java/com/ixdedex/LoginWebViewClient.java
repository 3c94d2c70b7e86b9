/*
 * Drives the embedded third-party login web view. When a page under the provider's callback
 * address finishes loading, its cookies are searched for a user token, which starts a LoginTask.
 * Provider login pages stay in the view, other links go to an outside app, and load errors show
 * the fragment's error panel.
 */
package com.ixdedex;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Pattern;

public class LoginWebViewClient extends WebViewClient {
	final ThirdPartyLoginFragment fragment;

	public LoginWebViewClient(ThirdPartyLoginFragment loginFragment) {
		this.fragment = loginFragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d("webview", "finished loading the url " + url);
		// The callback address is built from the fragment's provider, so "twitter" gives one
		// ending in "/twitter/callback", matching the login address the fragment builds.
		String callbackUrl = "https://api.vendor.example/" + fragment.serviceProvider + "/callback";
		if (url.startsWith(callbackUrl)) {
			String cookies = fragment.cookieManager.getCookie(url);
			if (cookies != null) {
				Pattern semicolon = Pattern.compile(";");
				String[] cookieVariables = semicolon.split(cookies);
				for (int i = 0; i < cookieVariables.length; i++) {
					// Get cookie name and value
					Pattern equal = Pattern.compile("=");
					String[] pairs = equal.split(cookieVariables[i]);
					// Exactly two parts are required: "user_token=" splits to one part and "a=b=c"
					// to three, so such entries are skipped.
					if (pairs.length == 2) {
						String name = pairs[0].trim();
						String value = pairs[1];
						if (name.equalsIgnoreCase("user_token")) {
							new LoginTask(fragment).execute(new String[] { value });
						}
					}
				}
			}
		} else if ((url.indexOf("facebook.com/login") > 0) || (url.indexOf("twitter.com/oauth") > 0)) {
			fragment.webView.setVisibility(View.VISIBLE);
			fragment.errorLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		fragment.webView.setVisibility(View.INVISIBLE);
		fragment.errorLayout.setVisibility(View.VISIBLE);
		fragment.errorMessage.setText("Can not connect to the login page.\r\nPlease try it again later.");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String callbackUrl = "https://api.vendor.example/" + fragment.serviceProvider + "/callback";
		// The callback load is not overridden (false below), so the page still loads and
		// onPageFinished can read its cookie; meanwhile the error panel shows a progress text.
		if (url.startsWith(callbackUrl)) {
			fragment.webView.setVisibility(View.INVISIBLE);
			fragment.errorLayout.setVisibility(View.VISIBLE);
			fragment.errorMessage.setText("Retrieving your information...");
		}else if((url.indexOf("vendor.example") > -1) || (url.indexOf("facebook.com/login") > -1)
				|| (url.indexOf("twitter.com/oauth") > -1) || (url.indexOf("twitter.com/login") > -1)){
			// Login pages stay in the embedded view.
			return false;
		} else {
			if (!url.startsWith("http"))
				url = "http://" + url;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			fragment.startActivity(i);
			return true;
		}
		return false;
	}
}

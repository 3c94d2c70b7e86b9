/*
 * Web-view page that signs in through a third-party provider. newInstance puts the provider name
 * and an optional callback into the arguments, and onCreate reads them back. onCreateView sets up
 * the web view with a LoginWebViewClient and loads the provider's login address. That client
 * reaches back through package fields for the web view, error panel, message, provider, callback
 * and cookie manager.
 */
package com.ixdedex;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdedex.base.MethodInvoker;
import com.ixdedex.ringtonemaker.R;

public class ThirdPartyLoginFragment extends Fragment {
	WebView webView;
	LinearLayout errorLayout;
	TextView errorMessage;
	String serviceProvider;
	MethodInvoker callback;
	/**
	 * The process-wide cookie manager, which LoginWebViewClient reads for the user token.
	 */
	CookieManager cookieManager = CookieManager.getInstance();
	boolean active = true;

	public static ThirdPartyLoginFragment newInstance(String serviceProvider, MethodInvoker callback) {
		ThirdPartyLoginFragment loginFragment = new ThirdPartyLoginFragment();
		Bundle args = new Bundle(1);
		args.putString("SERVICEPROVIDER", serviceProvider);
		if (callback != null) {
			args.putSerializable("CALLBACK", callback);
		}
		loginFragment.setArguments(args);
		return loginFragment;
	}

	public String buildLoginUrl(String serviceProvider) {
		// For "twitter" this ends in "/twitter/login"; the client builds the matching "/callback"
		// address from the same provider.
		return "https://api.vendor.example/" + serviceProvider + "/login";
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void configureWebView(WebView view) {
		// All cookies and the cache are cleared first, so any user token read later must have been
		// set during this login.
		CookieManager.getInstance().removeAllCookie();
		view.clearCache(true);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setWebViewClient(new LoginWebViewClient(this));
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setBuiltInZoomControls(false);
		view.getSettings().setSupportZoom(false);
		view.getSettings().setSavePassword(false);
		view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	public void loadUrlIfValid(String url) {
		if (url != null && !url.equals("")) {
			webView.loadUrl(url);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		// The arguments must come from newInstance; without them getArguments() is null and this
		// line throws.
		serviceProvider = getArguments().getString("SERVICEPROVIDER");
		callback = (MethodInvoker) getArguments().getSerializable("CALLBACK");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.login_thirdparty, container, false);
		webView = (WebView) rootView.findViewById(R.id.webview);
		errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
		errorMessage = (TextView) errorLayout.findViewById(R.id.response_message);
		configureWebView(webView);
		loadUrlIfValid(buildLoginUrl(serviceProvider));
		setRetainInstance(true);
		return rootView;
	}

}

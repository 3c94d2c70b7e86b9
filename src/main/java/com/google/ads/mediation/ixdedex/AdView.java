/*
 * A WebView that shows one ad page, requested from a fixed endpoint whose query carries the
 * partner id and the stored width and height. JavaScript is enabled and zoom is disabled. Touches
 * set interceptUrlLoading, a field shared with the MyWebViewClient built over this view. Callers
 * set the size and listener and then call loadAd, and destroy drops the listener.
 */
package com.google.ads.mediation.ixdedex;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;

public class AdView extends WebView {
	int height, width;
	private String adUnit;
	AdListener listener;
	/**
	 * Starts false, and in this class only the touch listener below ever sets it to true.
	 */
	boolean interceptUrlLoading = false;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		setWebViewClient(new MyWebViewClient(this));
		getSettings().setJavaScriptEnabled(true);
		getSettings().setBuiltInZoomControls(false);
		getSettings().setSupportZoom(false);
		getSettings().setSavePassword(false);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch marks the next URL load as user-initiated, so it opens externally
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					interceptUrlLoading = true;
					break;
				}
				// Returning false leaves the event unconsumed, so the WebView still handles the
				// touch itself.
				return false;
			}
		});
	}

	@Override
	public void destroy() {
		// The listener is cleared before teardown, so the destroyed view no longer references the
		// mediation listener.
		listener = null;
		super.destroy();
	}
	
	public void fetchAd() {
		if (listener == null) return;
	}
	
	public void setListener(AdListener listener) {
		this.listener = listener;
	}
	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * For example, adUnit "abc" at 320x50 gives partner=abc&width=320&height=50. The size is 0x0
	 * if setSize was not called first.
	 */
	public void loadAd(String adUnit) {
		loadUrl("http://api.ixdedex.com/ads.php?partner=" + adUnit + "&width=" + width + "&height=" + height);
	}
}

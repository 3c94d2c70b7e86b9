/*
 * Shows a fixed deals URL in a WebView while a PageLoadTask watches its progress. The
 * WebChromeClient copies each progress value into loadTask.progress, and when the task calls
 * onTimeout, the web view is swapped for the error view. handleBack lets the caller step back
 * through the page history before leaving. The task starts before loadUrl and is told to stop
 * waiting in onDestroyView.
 */
package com.ixdedex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdedex.base.ActionBarFragment;
import com.ixdedex.pageload.PageLoadTask;
import com.ixdedex.pageload.TimeoutListener;
import com.ixdedex.ringtonemaker.R;

/**
 * The deals page: the vendor's deal site in a web view. Back steps through the web view's history
 * before leaving the page; a page not loaded within PageLoadTask's timeout shows the error view.
 */
public class DealFragment extends ActionBarFragment implements TimeoutListener {
    WebView webView;
    View errorView;
    PageLoadTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.deal_page, container, false);
        webView = (WebView) this.container.findViewById(R.id.deal_webview);
        errorView = this.container.findViewById(R.id.deal_error);
        setTitle(getString(R.string.deal_title));
        setBackgroundColor(getResources().getColor(R.color.teal));
        setShowSearch(false);
        setupActionBar(this.container);
        loadTask = new PageLoadTask(this);
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                loadTask.progress = newProgress;
            }
        });
        // Runs on the thread pool so it doesn't wait behind other AsyncTasks on the default serial
        // executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        webView.loadUrl("http://m.vendor.example/mobile-app/deal");
        return this.container;
    }

    /**
     * Returns true when the web view stepped back in its history.
     */
    public boolean handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onTimeout() {
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Stops the task before the views it would change are torn down.
        loadTask.stopWaiting();
        super.onDestroyView();
    }
}

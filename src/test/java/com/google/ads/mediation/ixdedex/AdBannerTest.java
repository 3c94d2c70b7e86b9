/*
 * Runs AdBanner under Robolectric with a listener that records each callback in a list, as a
 * string or, for a load, the view itself, so one list comparison checks both the events and their
 * order. The first test drives the banner's WebViewClient by hand to check the requested page, a
 * single load report, touch-gated link opening and destroy. The second test checks that a page
 * error ends as a failure and not a load.
 */
package com.google.ads.mediation.ixdedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    static AdBanner request(Activity activity, final List<Object> calls) {
        AdBanner banner = new AdBanner();
        banner.requestBannerAd(activity, new CustomEventBannerListener() {
            public void onAdClosed() { calls.add("closed"); }
            public void onAdFailedToLoad(int errorCode) { calls.add("failed " + errorCode); }
            public void onAdLoaded(View view) { calls.add(view); }
            public void onAdOpened() { calls.add("opened"); }
        }, "p7", new AdSize(320, 50), new MediationAdRequest() { }, null);
        return banner;
    }

    @Test
    public void loadsThePartnerPageAndReportsItsEvents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> calls = new ArrayList<>();
        AdBanner banner = request(activity, calls);

        AdView view = banner.adView;
        String page = "http://api.ixdedex.com/ads.php?partner=p7&width=320&height=50";
        // The view is inspected through Robolectric's WebView shadow, which records the last
        // loaded page and the client.
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertEquals(320, view.getLayoutParams().width);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, page);
        // The page loading again without a touch is no second ad.
        client.onPageFinished(view, page);
        String link = "http://offer.example/p7";
        // A load the user did not touch off stays in the banner.
        assertFalse(client.shouldOverrideUrlLoading(view, link));
        long t = SystemClock.uptimeMillis();
        // A synthetic ACTION_UP at (5, 5) counts as the user's touch and allows exactly one
        // outside load; the assertFalse that follows shows it is used up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(client.shouldOverrideUrlLoading(view, link));
        assertFalse(client.shouldOverrideUrlLoading(view, link));

        // Two finished loads give one load report, followed by opened for the link.
        assertEquals(Arrays.asList(view, "opened"), calls);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(link), browser.getData());
        // The null shows that one tap started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no app for the link, the tap does nothing more.
        shadowOf(activity.getApplication()).checkActivities(true);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // With checkActivities(true), Robolectric makes an unresolvable startActivity throw.
        // Returning true here shows the banner absorbs that without crashing.
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=p7"));
        banner.onDestroy();
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void aFailedPageIsNoAd() {
        List<Object> calls = new ArrayList<>();
        AdView view = request(Robolectric.buildActivity(Activity.class).setup().get(), calls).adView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://api.ixdedex.com/ads.php");
        client.onPageFinished(view, "http://api.ixdedex.com/ads.php");
        // Only code 0 is reported rather than the WebView's error code, and the later finish
        // brings no load.
        assertEquals(Arrays.asList("failed 0"), calls);
    }
}

/*
 * Robolectric tests for the deals page and the side menu's links. openDeals taps the deals link so
 * page 1 of the main pager becomes the DealFragment, whose web view loads the deals address while
 * a PageLoadTask waits for the load on another thread. Tests move the main looper's clock with
 * idleFor and then call awaitPoll, because the task reports back only through posts to the main
 * looper. The menu test reads the browser intents each link starts, then the toast shown when no
 * activity can handle them.
 */
package com.ixdedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixdedex.base.MainActivity;
import com.ixdedex.base.MainPagerAdapter;
import com.ixdedex.base.RingtoneMakerActivity;
import com.ixdedex.pageload.PageLoadTask;
import com.ixdedex.ringtonemaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import standins.Device;

@RunWith(RobolectricTestRunner.class)
public class DealPageTest {
    RingtoneMakerActivity activity;
    /**
     * One shadow of the main looper, shared by every helper, runs queued work and moves the clock
     * by hand.
     */
    ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() {
        Device.install();
        activity = Device.start();
    }

    /** Taps the side menu's deals link. Not settled: the page's load task keeps waiting. */
    DealFragment openDeals() {
        // menuFragment is a static field of MainActivity, so the link is reached without going
        // through the activity instance.
        MainActivity.menuFragment.getView().findViewById(R.id.deal_link).performClick();
        main.idle();
        assertEquals(1, activity.getCurrentPage());
        return (DealFragment) ((MainPagerAdapter) activity.pager.getAdapter()).getItem(1);
    }

    /** Idles the main looper until the load task has polled the clock and reported. */
    void awaitPoll() throws InterruptedException {
        // The sleep is real time, not looper time: it gives the task a chance to take a reading
        // and post its result, which idle then runs so the views reflect it.
        Thread.sleep(1200);
        main.idle();
    }

    @Test
    public void backStepsThroughWebHistoryFirst() {
        DealFragment page = openDeals();
        ShadowWebView web = shadowOf((WebView) page.getView().findViewById(R.id.deal_webview));
        assertEquals("http://m.vendor.example/mobile-app/deal", web.getLastLoadedUrl());
        // Two pushed entries give the web view a page to go back to, so the first back press is
        // spent on goBack and the pager stays on page 1; the second press finds no earlier entry
        // and leaves for page 0.
        web.pushEntryToHistory("http://m.vendor.example/mobile-app/deal");
        web.pushEntryToHistory("http://m.vendor.example/mobile-app/deal/2");

        activity.onBackPressed();
        main.idle();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, activity.getCurrentPage());
        activity.onBackPressed();
        main.idle();
        assertEquals(0, activity.getCurrentPage());
    }

    @Test
    public void errorViewAfterSixtySecondsWithoutLoad() throws Exception {
        DealFragment page = openDeals();
        View error = page.getView().findViewById(R.id.deal_error);
        // 59 looper seconds is still under the limit, so the error view stays hidden; two more
        // bring the total to 61, past sixty, and the error view replaces the web view.
        main.idleFor(Duration.ofSeconds(59));
        awaitPoll();
        assertEquals(View.GONE, error.getVisibility());

        main.idleFor(Duration.ofSeconds(2));
        awaitPoll();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.deal_webview).getVisibility());
    }

    @Test
    public void loadedPageNeverTimesOut() throws Exception {
        DealFragment page = openDeals();
        WebView web = (WebView) page.getView().findViewById(R.id.deal_webview);
        // Reporting 100 percent progress through the chrome client marks the page loaded, and the
        // poll right after lets the task see it before the clock passes sixty seconds.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        awaitPoll();
        main.idleFor(Duration.ofSeconds(61));
        awaitPoll();
        assertEquals(View.GONE, page.getView().findViewById(R.id.deal_error).getVisibility());

        // Run with no arguments, as an AsyncTask usually is, it stops waiting the same way.
        PageLoadTask task = new PageLoadTask(page);
        task.execute();
        task.stopWaiting();
        // The five-second bound on get turns a task that never stops waiting into a
        // TimeoutException instead of a hung test.
        assertEquals("PAGE_LOADED", task.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void menuLinksOpenTheBrowserOrToast() {
        View menu = MainActivity.menuFragment.getView();
        int[] links = {R.id.wallpaper_link, R.id.device_link, R.id.app_link, R.id.user_upload_link};
        String[] urls = {"http://m.vendor.example/mobile-app/wallpaper",
                "http://m.vendor.example/mobile-app/phonebooster",
                "http://m.vendor.example/mobile-app/appmanager",
                "http://m.vendor.example/user/media/ringtone/me"};
        // Robolectric records started activities without checking that they resolve, so each
        // link's ACTION_VIEW intent is read back in click order along with its address.
        for (int i = 0; i < links.length; i++) {
            menu.findViewById(links[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(urls[i], started.getDataString());
        }
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing can
        // handle the intent, and the app answers with a toast. Resetting toasts before each click
        // ties each message to its own link.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (int link : links) {
            ShadowToast.reset();
            menu.findViewById(link).performClick();
            assertEquals("No related software installed on device", ShadowToast.getTextOfLatestToast());
        }
    }
}

/*
 * Checks that ObservableScrollView passes scroll changes, reaching the bottom, and touch down and
 * up to its ScrollListener, in that order.
 */
package com.ixdedex.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {

    @Test
    public void tellsItsListenerOfScrollsTheBottomAndTouches() {
        final List<String> calls = new ArrayList<>();
        ObservableScrollView view = new ObservableScrollView(RuntimeEnvironment.getApplication(), null);
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumHeight(1000);
        view.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        // The view is measured and laid out at 100×200 over 1000 px of content, so the furthest
        // scroll is 1000 − 200 = 800.
        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 200);
        view.setCallbacks(new ScrollListener() {
            public void onScrollChanged(int scrollY) { calls.add("scroll " + scrollY); }
            public void onBottomReached() { calls.add("bottom"); }
            public void onDownMotionEvent() { calls.add("down"); }
            public void onUpOrCancelMotionEvent() { calls.add("up"); }
        });

        // 300 only reports the scroll; 800 is the bottom, so "bottom" follows its scroll report.
        view.scrollTo(0, 300);
        view.scrollTo(0, 800);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point give one callback each, after the scroll reports.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(Arrays.asList("scroll 300", "scroll 800", "bottom", "down", "up"), calls);
    }
}

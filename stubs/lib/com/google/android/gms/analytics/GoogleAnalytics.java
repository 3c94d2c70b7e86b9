// Stand-in for Google Analytics' entry point (com.google.android.gms.analytics.GoogleAnalytics).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    /** The configuration resource is not read: hits are only logged. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}

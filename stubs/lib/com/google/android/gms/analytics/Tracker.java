// Stand-in for Google Analytics' tracker (com.google.android.gms.analytics.Tracker); hits are logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    /** Later hits are sent for this screen. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Logs the hit with the current screen name. */
    public void send(Map<String, String> hit) {
        Log.i("Analytics", "screen=" + screenName + " " + hit);
    }
}

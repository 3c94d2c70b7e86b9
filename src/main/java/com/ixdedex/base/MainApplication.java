/*
 * Application class that owns the single analytics tracker. getTracker creates it on the first
 * call and at the same time installs an exception reporter as the default uncaught-exception
 * handler. The reporter wraps the handler that was already in place, so crashes are sent through
 * the tracker with text from ExceptionDescriber.
 */
package com.ixdedex.base;

import android.app.Application;

import com.ixdedex.network.ExceptionDescriber;
import com.ixdedex.ringtonemaker.R;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MainApplication extends Application {

    private Tracker tracker;

    /**
     * Synchronized so that concurrent first calls create one tracker and install the reporter only
     * once.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.analytics);
            ExceptionReporter exceptionReporter = new ExceptionReporter(
                    tracker, // Currently used Tracker.
                    Thread.getDefaultUncaughtExceptionHandler(), // Current default uncaught exception handler.
                    this);                               // Context of your application.
            exceptionReporter.setExceptionParser(new ExceptionDescriber());
            // Make the reporter the new default uncaught exception handler.
            Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
        }
        return tracker;
    }
}

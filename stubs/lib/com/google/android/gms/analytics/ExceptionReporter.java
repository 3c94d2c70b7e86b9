// Stand-in for Google Analytics' crash reporter (com.google.android.gms.analytics.ExceptionReporter).
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Sends an uncaught exception as an exception hit, then hands it to the previous handler.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;
    private ExceptionParser parser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.previous = previous;
    }

    public void setExceptionParser(ExceptionParser parser) {
        this.parser = parser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Uses only the parser from setExceptionParser; the SDK falls back to a
        // StandardExceptionParser.
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(parser.getDescription(thread.getName(), throwable))
                .build());
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}

// Stand-in for Google Analytics' exception parser (com.google.android.gms.analytics.ExceptionParser).
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}

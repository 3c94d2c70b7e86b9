package com.ixdedex.network;

import android.os.Build;

import com.ixdedex.base.MainActivity;
import com.google.android.gms.analytics.ExceptionParser;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * This {@link ExceptionParser} is used to produce a human-readable exception
 * description to be sent to Google Analytics.
 * <p>
 * It provides the Exception stack trace.
 * It attaches the IP address and date to the description.
 * <p>
 * This {@link ExceptionDescriber} also includes the thread, OS version and
 * device in the description string used for this exception.
 *
 */
public class ExceptionDescriber implements ExceptionParser {

    /**
     * Builds one string with the thread, current time, local IP, full stack trace, Android release
     * and API level, and device name. throwable must not be null, since printStackTrace is called
     * on it.
     */
    @Override
    public String getDescription(String threadName, Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        String exceptionAsString = sw.toString();

        // RELEASE is the version string shown to users; SDK_INT is the numeric API level.
        String release = Build.VERSION.RELEASE;
        String osInfo = "Android SDK: " + Build.VERSION.SDK_INT + " (" + release
                + ")";

        return "Thread: " + threadName + ", Time: " + new Date() + ", IP: "
                + HttpUtils.getLocalIpAddress() + ", Exception: "
                + exceptionAsString + ", OS Version: " + osInfo + ", Device: " + MainActivity.deviceName;
    }

}

/*
 * Thin static wrapper over android.util.Log, with a tag per call or the fixed tag SdkLog.
 */
package com.lenovo.lps.reaper.sdk.util;

import android.util.Log;

public class Logger {
    private static final String SDK_TAG = "SdkLog";
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * The one-argument forms log under SDK_TAG.
     */
    public static void debug(String msg) {
        debug(SDK_TAG, msg);
    }

    public static void warn(String msg) {
        warn(SDK_TAG, msg);
    }

    public static void printException(Throwable t) {
        // getMessage may be null, which then logs as the text null.
        error(SDK_TAG, t.getMessage(), t);
    }
}

/*
 * Thin wrappers over android.util.Log: d and debug both log at debug level, i and info at info
 * level, and error at error level with the throwable's stack trace.
 */
package com.lenovo.lsf.lenovoid.util;

import android.util.Log;

public final class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}

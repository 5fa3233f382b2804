/*
 * Wraps android.util.Log in static methods that send every message under one shared tag and drop
 * all output while the shared isLog switch is off. Because both fields are static, setTag changes
 * them for every later call from any caller. Until setTag runs, the tag is "info" and logging is
 * on. Each level method (i, e, w, d, v) forwards to the matching Log call, with or without a
 * Throwable.
 */
package com.torsavio.internet.tools;

import android.util.Log;

/**
 * log manager class
 */

public class LogManager {
    /**
     * This field is public and mutable, so it can also be reassigned directly, leaving isLog as it
     * is.
     */
    public static String tag = "info";
    private static boolean isLog = true;

    public static void setTag(String tags, boolean isLogs) {
        tag = tags;
        isLog = isLogs;
    }

    public static void i(String msg) {
        if (isLog) {
            Log.i(tag, msg);
        }

    }

    public static void i(String msg, Throwable tr) {
        if (isLog) {
            Log.i(tag, msg, tr);
        }

    }

    public static void e(String msg) {
        if (isLog) {
            Log.e(tag, msg);

        }

    }

    public static void e(String msg, Throwable tr) {
        if (isLog) {
            Log.e(tag, msg, tr);

        }

    }

    public static void w(String msg) {

        if (isLog) {
            Log.w(tag, msg);

        }

    }

    public static void w(Throwable tr) {
        if (isLog) {
            Log.w(tag, tr);

        }

    }

    public static void w(String msg, Throwable tr) {
        if (isLog) {
            Log.w(tag, msg, tr);

        }

    }

    public static void d(String msg) {
        if (isLog) {
            Log.d(tag, msg);

        }

    }

    public static void d(String msg, Throwable tr) {
        if (isLog) {
            Log.d(tag, msg, tr);

        }

    }

    public static void v(String msg) {
        if (isLog) {
            Log.v(tag, msg);
        }

    }

    public static void v(String msg, Throwable tr) {
        if (isLog) {
            Log.v(tag, msg, tr);

        }

    }
}

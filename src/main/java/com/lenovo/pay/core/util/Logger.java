/*
 * Thin wrapper over android.util.Log. debug and both info forms use one fixed tag; log lets the
 * caller pick the tag, still at info level.
 */
package com.lenovo.pay.core.util;

import android.util.Log;

/** The part's log, under the tag "paysdk". */
public final class Logger {
    private static final String TAG = "paysdk";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(String key, String value) {
        // Writes key and value as one "key: value" line.
        Log.i(TAG, key + ": " + value);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}

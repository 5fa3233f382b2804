package com.lenovo.lsf.lenovoid.analytics;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * Reports the account SDK's events through the analytics tracker.
 */
public final class SdkHelper {

    private static final String APP_KEY = "lenovoid_sdk";

    /** Starts the tracker; once started, the tracker ignores further calls. */
    public static void init(Context context) {
        // The application context keeps the tracker from holding on to an activity.
        AnalyticsTracker.getInstance().init(context.getApplicationContext(), APP_KEY);
    }

    public static void report(String category, String action, String label, int value, ParamMap params) {
        AnalyticsTracker.getInstance().trackEvent(category, action, label, value, params);
    }

    public static void report(String category, String action, String label) {
        // Sends value 0 and no parameters.
        report(category, action, label, 0, null);
    }
}

package com.lenovo.pay.analytics;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

/**
 * Reports the cashier's events through the analytics tracker. The account part's SdkHelper
 * initialises the tracker; until then the tracker drops the events.
 */
public final class StatisticsReporter {
    public static void reportEvent(String event) {
        // Category fixed to "paysdk", with no label and a value of 0.
        track("paysdk", event, null, 0);
    }

    public static void reportError(String category, String status, String detail) {
        track(category, status, detail, 0);
    }

    /** The last argument is not sent; every caller passes it empty. */
    public static void reportPayResult(String category, String result, int amount, String label, String info) {
        // The amount is sent as the event value.
        track(category, result, label, amount);
    }

    private static void track(String category, String action, String label, int value) {
        // A null action or label is sent as "". The category is passed as is.
        AnalyticsTracker.getInstance().trackEvent(category, action == null ? "" : action,
                label == null ? "" : label, value, null);
    }
}

package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class AnalyticsTracker {
    private static AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public synchronized void init(Context ctx, String appKey) {
    }

    public boolean isPermitReportData() {
        return false;
    }

    public void trackEvent(String category, String action, String label, double value, ParamMap params) {
    }
}

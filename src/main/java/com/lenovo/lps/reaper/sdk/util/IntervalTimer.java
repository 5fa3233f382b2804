/*
 * Reports whether the flush interval has passed since the last restart.
 */
package com.lenovo.lps.reaper.sdk.util;

import com.lenovo.lps.reaper.sdk.core.SdkConfig;

public final class IntervalTimer {
    private static IntervalTimer instance = new IntervalTimer();
    /**
     * Zero at first, so checks are true until restart is called.
     */
    private long start = 0;

    public static IntervalTimer getInstance() {
        return instance;
    }

    public synchronized boolean isIntervalReached() {
        // The interval is compared in milliseconds.
        return System.currentTimeMillis() - start >= SdkConfig.getInstance().getFlushInterval();
    }

    public synchronized void restart() {
        start = System.currentTimeMillis();
    }
}

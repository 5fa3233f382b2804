/*
 * Singleton holding fixed limits: batch size 50, at most 10000 events, a one-minute flush
 * interval. It also holds the last flush time, which is read and written under the instance lock.
 */
package com.lenovo.lps.reaper.sdk.core;

public final class SdkConfig {
    private static SdkConfig instance = new SdkConfig();
    /**
     * 0 until updateFlushTime first runs.
     */
    private long lastFlushTime = 0;

    public static SdkConfig getInstance() {
        return instance;
    }

    /** Per priority, the dispatch counts must stay under half of these. */
    public int[] getMaxDispatchCounts() {
        // A new array is built on every call, so a caller changing it does not affect later calls.
        return new int[] { 2, 100 };
    }

    public int getBatchSize() {
        return 50;
    }

    public int getMaxEventCount() {
        return 10000;
    }

    public long getFlushInterval() {
        // 60000 ms, one minute.
        return 60000;
    }

    public synchronized long getLastFlushTime() {
        return lastFlushTime;
    }

    public synchronized void updateFlushTime() {
        lastFlushTime = System.currentTimeMillis();
    }
}

package com.lenovo.lps.reaper.sdk.util;

public final class SendCountCalculator {
    // EventStore reads at most this many events per level task.
    private static final int EVENTS_PER_TASK = 300;

    public static int[] calculate(int lv0, int lv1, int max) {
        // Events are rounded up to whole tasks, lv0 first, and both together are capped at max.
        // For lv0=650, lv1=100, max=3 the result is {3, 0}.
        int first = Math.min((lv0 + EVENTS_PER_TASK - 1) / EVENTS_PER_TASK, max);
        int second = Math.min((lv1 + EVENTS_PER_TASK - 1) / EVENTS_PER_TASK, max - first);
        return new int[] { first, second };
    }
}

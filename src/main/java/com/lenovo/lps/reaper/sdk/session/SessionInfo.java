/*
 * Immutable pair of the first and last session ids returned by SessionManager; 0 means none was
 * stored before.
 */
package com.lenovo.lps.reaper.sdk.session;

public final class SessionInfo {
    private final long firstSessionId;
    private final long lastSessionId;

    public SessionInfo(long firstSessionId, long lastSessionId) {
        this.firstSessionId = firstSessionId;
        this.lastSessionId = lastSessionId;
    }

    public long getFirstSessionId() {
        return firstSessionId;
    }

    public long getLastSessionId() {
        return lastSessionId;
    }
}

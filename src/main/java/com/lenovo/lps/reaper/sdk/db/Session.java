package com.lenovo.lps.reaper.sdk.db;

/** Visits of one session, one row of the SESSION table. */
public class Session {
    /**
     * The key is the session id, which is the init time in milliseconds.
     */
    Long id;
    int visits;

    public Session() {
    }

    public Session(Long id, int visits) {
        this.id = id;
        this.visits = visits;
    }
}

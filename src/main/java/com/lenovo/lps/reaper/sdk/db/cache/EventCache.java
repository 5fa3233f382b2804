/*
 * Buffers events in memory before they are written to the database. Flush inserts the whole buffer
 * through the EventStore's event DAO in one transaction and then empties it, so setDaoManager has
 * to run before flush or isStorageFull. Batch size, the storage limit and flush timing come from
 * SdkConfig. Methods touching the buffer synchronize on the single shared instance.
 */
package com.lenovo.lps.reaper.sdk.db.cache;

import com.lenovo.lps.reaper.sdk.core.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.util.ArrayList;
import java.util.List;

public final class EventCache {

    private static EventCache instance = new EventCache();
    private List pendingEvents = new ArrayList();
    private EventStore daoManager;

    private EventCache() {

    }

    public static EventCache getInstance() {
        return instance;
    }

    private boolean isPendingEmpty() {
        return pendingEvents.size() == 0;
    }

    public synchronized void addEvent(Event event) {
        pendingEvents.add(event);
    }

    public void setDaoManager(EventStore daoManager) {
        this.daoManager = daoManager;
    }

    private SdkConfig config = SdkConfig.getInstance();

    public synchronized boolean reachedBatchSize() {
        // With a batch size of 10, the tenth pending event makes this true.
        return config.getBatchSize() <= pendingEvents.size();
    }

    public synchronized boolean isHighPriority(Event event) {
        return event.getPriority().ordinal() == Priority.LV0.ordinal();
    }

    public synchronized boolean flush() {
        if (isPendingEmpty()) {
            Logger.info("EventCache", "event has been flushed!");
            return false;
        } else {
            // The buffer is cleared only after the insert returns, so an exception from the insert
            // leaves the events pending.
            daoManager.getEventDao().insertOrReplaceInTx(pendingEvents);
            pendingEvents.clear();
            return true;
        }

    }

    public synchronized boolean isStorageFull() {
        return daoManager.countAll() >= SdkConfig.getInstance().getMaxEventCount();
    }

    public synchronized void clearPending() {
        pendingEvents.clear();
    }

    public synchronized boolean isFlushDue() {
        // True once the time since the last flush reaches the interval; for example, an interval
        // of 60000 with 50000 ms elapsed gives false.
        return (SdkConfig.getInstance().getFlushInterval() <= (System.currentTimeMillis()
                - SdkConfig.getInstance().getLastFlushTime()));
    }

    public synchronized void resetFlushTime() {
        SdkConfig.getInstance().updateFlushTime();
    }
}

/*
 * Each task is given its storage, level, report manager and app-start flag before run. run first
 * checks that dispatch is enabled for the level. It then loads that level's stored events, posts
 * them through the report manager and deletes the leading events that were accepted.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventStore;
import com.lenovo.lps.reaper.sdk.report.ReportManager;
import com.lenovo.lps.reaper.sdk.util.Priority;
import com.lenovo.lps.reaper.sdk.util.PriorityLevel;

import java.util.Arrays;

/**
 * Sends the stored events of one level and deletes those the collector accepted. An app-start task
 * goes on until its level is drained or a send falls short.
 */
public final class LevelEventTask implements Runnable {

    private EventStore storage;
    private PriorityLevel level;
    private ReportManager reportManager;
    private boolean appStart;

    public void setStorage(EventStore storage) {
        this.storage = storage;
    }

    public void setLevel(PriorityLevel level) {
        this.level = level;
    }

    public void setReportManager(ReportManager reportManager) {
        this.reportManager = reportManager;
    }

    public void setAppStart(boolean appStart) {
        this.appStart = appStart;
    }

    @Override
    public void run() {
        // PriorityLevel is mapped to Priority by ordinal.
        Priority prio = Priority.values()[level.ordinal()];
        if (!Config.getInstance().getDispatchConfig().isDispatchEnabled(prio)) {
            // When dispatch is disabled, nothing is loaded or sent and the events stay stored.
            return;
        }
        Event[] events;
        int posted;
        // Only app-start tasks repeat, and only while a non-empty fetch was fully accepted. An
        // empty fetch or a partial send ends the loop, so a failing collector does not keep it
        // spinning.
        do {
            events = storage.getEventsByPriority(prio);
            posted = reportManager.postEvents(events);
            // Deletes exactly the accepted leading events. With 30 loaded and 20 posted, the first
            // 20 are deleted and 10 stay for a later run.
            storage.deleteEvents(Arrays.copyOf(events, posted));
        } while (appStart && posted > 0 && posted == events.length);
    }
}

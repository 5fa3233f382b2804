/*
 * Connects to the remote reporter and reports each stored event as its string form. Only events
 * the reporter accepts are deleted from storage afterward.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventStore;
import com.lenovo.lps.reaper.sdk.util.RemoteConnector;
import com.lenovo.lps.reaper.sdk.util.SdkLog;
import com.lenovo.lps.remote.service.RemoteReporter;

import java.util.ArrayList;
import java.util.List;

public final class SentEventsTask  implements Runnable {

    private EventStore eventStorage = null;
    private List sentEvents = new ArrayList();
    private RemoteReporter reporter = null;

    public void setStorage(EventStore storage) {
        this.eventStorage = storage;
    }

    @Override
    public void run() {

        try {
        	RemoteConnector.getInstance().connect();
            reporter = RemoteConnector.getInstance().getReporter();

            // With no reporter nothing is sent, and the finally block deletes an empty list.
            if(reporter != null) {
                Event[] events = eventStorage.getEvents();
                for(Event event : events) {
                    // Events the reporter rejects stay in storage for a later attempt.
                    if (reporter.report(event.toString())) {
                        sentEvents.add(event);
                    }
                }

                SdkLog.debug("Process has sent finish + " + sentEvents.size());
            }
        } catch (Exception e) {
            SdkLog.printException(e);
        } finally {
            // Runs even after an exception, so events reported before the failure are still
            // deleted. Setting the list to null afterward means an instance serves only a single
            // run.
            eventStorage.deleteEvents(sentEvents);
            sentEvents.clear();
            sentEvents = null;
        }

    }

}

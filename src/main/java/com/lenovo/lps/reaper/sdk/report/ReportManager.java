package com.lenovo.lps.reaper.sdk.report;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.util.Logger;

public final class ReportManager {

    private EventSender sender;

    public void setEventSender(EventSender sender) {
        this.sender = sender;
    }

    /**
     * Post events
     * 
     * @param events events to post, may be null or empty
     * @return Posted events
     */
    public int postEvents(Event[] events) {
        int postedEvent = 0;
        if (events != null && events.length != 0) {
            Logger.debug("ReportManager", "start postEvents");
            // The sender must be set with setEventSender before a non-empty post. Null or empty
            // input returns 0 without touching the sender.
            postedEvent = sender.send(events);
        }
        return postedEvent;
    }

}

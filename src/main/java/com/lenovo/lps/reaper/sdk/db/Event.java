/*
 * Tracked event entity. The constructor takes tracking data, check tells whether it is complete
 * enough to store, EventDao maps it to and from the EVENT table, and toString gives the line
 * EventSender posts. The priority is kept as a PriorityLevel ordinal, and extras as an
 * already-encoded ParamMap string.
 */
package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.util.PriorityLevel;

/** A tracked event, one row of the EVENT table. */
public class Event {
    /**
     * Null until EventDao writes the row id back after insert.
     */
    Long id;
    String packageName;
    String appKey;
    String category;
    String action;
    String label;
    double value;
    String userId;
    long sessionId;
    /**
     * Ordinal of a PriorityLevel, or null when no priority was given.
     */
    Integer prio;
    String extras;

    public Event() {
    }

    public Event(String packageName, String appKey, String category, String action, String label,
            double value, String userId, long sessionId, PriorityLevel priority, ParamMap extras) {
        this.packageName = packageName;
        this.appKey = appKey;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.userId = userId;
        this.sessionId = sessionId;
        // Stores the ordinal, so reordering PriorityLevel constants would change what existing
        // rows mean.
        this.prio = priority == null ? null : priority.ordinal();
        // Extras are stored already encoded, as an empty string when there are none.
        this.extras = extras == null ? "" : extras.toString();
    }

    public PriorityLevel getPriority() {
        // Maps back by ordinal; a stored number beyond the enum's size throws
        // ArrayIndexOutOfBoundsException.
        return prio == null ? null : PriorityLevel.values()[prio];
    }

    public boolean check() {
        // Only category, action and priority are required; label, user id and extras may be empty.
        return category != null && category.length() > 0 && action != null && action.length() > 0
                && prio != null;
    }

    /** The wire form: one line of encoded fields, then the extras. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("pn=").append(ParamMap.encode(packageName));
        sb.append("&ak=").append(ParamMap.encode(appKey));
        sb.append("&c=").append(ParamMap.encode(category));
        sb.append("&a=").append(ParamMap.encode(action));
        sb.append("&l=").append(ParamMap.encode(label));
        // Numbers go in unencoded; a value of 1 prints as 1.0.
        sb.append("&v=").append(value);
        sb.append("&u=").append(ParamMap.encode(userId));
        sb.append("&s=").append(sessionId);
        sb.append("&p=").append(prio);
        // Skipping empty extras avoids a trailing '&'. A null label encodes as empty, giving for
        // example pn=app&ak=key&c=ui&a=tap&l=&v=1.0&u=&s=123&p=0&1%3Aa=b.
        if (extras != null && extras.length() > 0) {
            sb.append('&').append(extras);
        }
        return sb.toString();
    }
}

package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.util.Constants;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

class EventPriorityConfig implements ConfigItem {

    private static final String TAG = EventPriorityConfig.class.getSimpleName();
    private ConcurrentHashMap priorities = new ConcurrentHashMap();

    @Override
    public void reset() {
        priorities.clear();
    }

    @Override
    public void update(String configName, String value) {
        String[] strs = value.split("\u0001");
        try {
            int prio = Integer.parseInt(strs[0]);
            String category = strs[1];
            String key = strs[2];

            if (priorities.containsKey(category)) {
                ((HashMap) priorities.get(category)).put(key, prio);
            } else {
                HashMap event = new HashMap();
                event.put(key, prio);
                priorities.put(category, event);
            }
            Logger.info(TAG, configName + " Prio:" + prio
                    + " " + category + ":" + key);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }

    }

    @Override
    public boolean accepts(String configName) {
        return "EventPriority".equals(configName);
    }

    public Priority getEventPriority(String category, String key) {
        int priority = lookupPriority(category, key);
        return priority == Priority.LV0.ordinal() ? Priority.LV0 : Priority.LV1;
    }

    public int lookupPriority(String category, String key) {
    	int prio = Constants.DEFAULT_PRIORITY;
    	Integer priority = null;
    	try {
        	HashMap map = (HashMap) priorities.get(category);
        	if(map == null) {
        	    return prio;
        	}
            priority = (Integer) map.get("#Ignore#");
            if (priority == null) {
                try {
                    priority = (Integer) map.get(key);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            priority = null;
        }
        return priority == null ? prio : priority.intValue();
    }
}

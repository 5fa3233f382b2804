package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

class EventNotSendConfig implements ConfigItem {

    private static final String TAG = EventNotSendConfig.class.getSimpleName();

    // key is category, value is a map which saves all filters.
    private Map noReportEvents = new HashMap();

    private boolean matchesValue(String key, double value, Map map) {
        String allKey = (String) map.get("#Ignore#");
        String realKey = (String) map.get(key);
        boolean result = false;
        try {
            if (allKey != null) {
                // if equal, then not report
                result = allKey.equals("#Ignore#") || (allKey.equals(String.valueOf(value)));
            } else if (realKey != null) {
                result = realKey.equals("#Ignore#") || realKey.equals(String.valueOf(value));
            }
        } catch (Exception e) {

        }
        return result;
    }

    private boolean hasRule(String key, Map map) {
        boolean matchs = false;
        if (map.containsKey("#Ignore#")) {
            matchs = true;
        } else if (map.containsKey(key)) {
            matchs = true;
        }
        return matchs;
    }

    private boolean isMapPresent(Map map) {
        boolean result = false;
        if (map != null) {
            result = true;
        }
        return result;
    }

    @Override
    public void reset() {
        noReportEvents.clear();
    }

    @Override
    public void update(String configName, String value) {
        try {
            String[] strs = value.split("\u0001");
            String category = strs[0];
            String key = strs[1];
            String filter = strs[2];
            if (noReportEvents.get(category) == null) {
                HashMap eventMap = new HashMap();
                eventMap.put(key, filter);
                noReportEvents.put(category, eventMap);
            } else {
                ((HashMap) noReportEvents.get(category)).put(key, filter);
            }
            if (Logger.isEnabled()) {
                Logger.info(TAG, "No Report Event: " + category + ":" + key + ":" + filter);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }

    }

    @Override
    public boolean accepts(String configName) {
        return "EventNotSend".equals(configName);
    }

    /**
     * for a specific event, check it against the configured filters.
     * 
     * @param category
     *            event category
     * @param key
     *            event key
     * @param value
     *            event value
     * @return false only when a configured filter matches the event,
     *         otherwise true.
     */
    public boolean isReportable(String category, String key, double value) {
        boolean result = true;
        HashMap map = (HashMap) noReportEvents.get(category);
        if (!isMapPresent(map)) {
            return result;
        } else if (!hasRule(key, map)) {
            return result;
        } else if (!matchesValue(key, value, map)) {
            return result;
        } else {
            return false;
        }

    }

}

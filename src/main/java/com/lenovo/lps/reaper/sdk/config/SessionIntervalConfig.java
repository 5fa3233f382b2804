/*
 * Holds a session interval in milliseconds, 30000 by default, that update sets for the name
 * AddSessionInterval and reset restores.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.util.Logger;

class SessionIntervalConfig implements ConfigItem {

    private static final String TAG = SessionIntervalConfig.class.getSimpleName();
    private int sessionInterval = 30000;

    @Override
    public void reset() {
        sessionInterval = 30000;
    }

    @Override
    public void update(String configName, String value) {
        try {
            sessionInterval = Integer.parseInt(value);
            // The incoming number is multiplied by 1000, so "45" becomes 45000, on the same scale
            // as the default 30000.
            sessionInterval = sessionInterval * 1000;
            Logger.info(TAG, configName + ":" + sessionInterval);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Wrong Value: " + value, e);
        }

    }

    @Override
    public boolean accepts(String configName) {
        return "AddSessionInterval".equals(configName);
    }

    public int getSessionInterval() {
        return sessionInterval;
    }

}

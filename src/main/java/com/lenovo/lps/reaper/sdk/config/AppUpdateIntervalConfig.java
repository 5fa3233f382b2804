/*
 * Holds an integer interval, 360 by default, that update sets for the name AppUpdateInterval and
 * reset restores.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.util.Logger;

class AppUpdateIntervalConfig implements ConfigItem {

    private static final String TAG = AppUpdateIntervalConfig.class.getSimpleName();
    private int appUpdateInterval = 360;

    @Override
    public void reset() {
        appUpdateInterval = 360;
    }

    @Override
    public void update(String configName, String value) {
        try {
            // A null or non-numeric value throws NumberFormatException, which the catch logs, and
            // the previous interval stays in place.
            appUpdateInterval = Integer.parseInt(value);
            Logger.info(TAG, configName + ":" + appUpdateInterval);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Wrong Value: " + value, e);
        }

    }

    @Override
    public boolean accepts(String configName) {
        return "AppUpdateInterval".equals(configName);
    }

    public int getAppUpdateInterval() {
        return appUpdateInterval;
    }

}

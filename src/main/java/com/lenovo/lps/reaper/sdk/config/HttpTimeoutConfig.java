/*
 * Holds an HTTP timeout, 300 by default, that update sets for the name HttpTimeout; the getter
 * returns it multiplied by 1000.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.util.Logger;

class HttpTimeoutConfig implements ConfigItem {

    private static final String TAG = HttpTimeoutConfig.class.getSimpleName();
    private int httpTimeout = 300;

    @Override
    public void reset() {
        httpTimeout = 300;
    }

    @Override
    public void update(String configName, String value) {
        try {
            httpTimeout = Integer.parseInt(value);
            Logger.info(TAG, configName + ":" + httpTimeout);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Wrong Value: " + value, e);
        }

    }

    @Override
    public boolean accepts(String configName) {
        return "HttpTimeout".equals(configName);
    }

    public int getHttpTimeout() {
        // The default 300 yields 300000; a stored value above 2147483 wraps around in the int
        // multiplication.
        return httpTimeout * 1000;
    }

}

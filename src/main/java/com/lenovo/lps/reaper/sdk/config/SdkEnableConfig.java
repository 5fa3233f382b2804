/*
 * Holds the SDK-wide on/off switch, true by default, that update sets for the name SDKEnable and
 * reset turns back to true.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.util.Logger;

class SdkEnableConfig implements ConfigItem {

    private static final String TAG = SdkEnableConfig.class.getSimpleName();

    private boolean sdkEnabled = true;

    @Override
    public void reset() {
        sdkEnabled = true;
    }

    @Override
    public void update(String configName, String value) {
        try {
            // Only "true" in any letter case enables; any other text, null included, disables.
            sdkEnabled = Boolean.parseBoolean(value);
            Logger.info(TAG, configName + ":" + sdkEnabled);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean accepts(String configName) {
        return "SDKEnable".equals(configName);
    }

    public boolean isSdkEnabled() {
        return sdkEnabled;
    }

}

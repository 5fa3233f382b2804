/*
 * Keeps one boolean switch that starts true, is overwritten by update when the name
 * AdditionLogItemConfig is accepted, is read through isEnabled and goes back to true on reset.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.util.Logger;

class AdditionLogItemConfig implements ConfigItem {

    private static final String TAG = AdditionLogItemConfig.class.getSimpleName();

    private boolean enabled = true;

    @Override
    public void reset() {
        enabled = true;
    }

    @Override
    public void update(String configName, String value) {
        try {
            // Any text other than "true" in any letter case, null included, sets the switch to
            // false.
            enabled = Boolean.parseBoolean(value);
            Logger.info(TAG, configName + ":" + value);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }

    }

    @Override
    public boolean accepts(String configName) {
        return "AdditionLogItemConfig".equals(configName);
    }

    public boolean isEnabled() {
        return enabled;
    }

}

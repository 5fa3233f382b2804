/*
 * Holds an integer send type that stays -1 until update parses a value for the name SendType;
 * reset returns it to -1.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.util.Logger;

public final class SendTypeConfig implements ConfigItem {

    private int sendType = -1;

    @Override
    public void reset() {
        sendType = -1;
    }

    @Override
    public void update(String configName, String value) {
        try {
            // When the value does not parse, the exception is logged and the previous send type
            // stays.
            sendType = Integer.parseInt(value);
            Logger.info("SendTypeConfig", configName + ":" + value);
        } catch (Exception e) {
            Logger.error("SendTypeConfig", e.getMessage(), e);
        }

    }

    @Override
    public boolean accepts(String configName) {
        return "SendType".equals(configName);
    }

    public int getSendType() {
        return sendType;
    }

}

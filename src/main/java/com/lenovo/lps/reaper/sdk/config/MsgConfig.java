/*
 * Holds two message settings under separate names: an enable flag, true by default, and an elapsed
 * time kept in milliseconds, 20 minutes by default; reset restores both.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.util.Logger;

class MsgConfig implements ConfigItem {

    private static final String TAG = MsgConfig.class.getSimpleName();

    /**
     * 20 * 60 * 1000 = 1200000 ms.
     */
    private long msgNeedElapsed = 20 * 60 * 1000;
    private boolean msgEnable = true;

    @Override
    public void reset() {
        msgNeedElapsed = 20 * 60 * 1000;
        msgEnable = true;
    }

    @Override
    public void update(String configName, String value) {
        try {
            // A name matching neither branch changes nothing, and a failed parse leaves the old
            // value in place.
            if (configName.equals("MsgEnable")) {
                msgEnable = Boolean.parseBoolean(value);
                Logger.info(TAG, configName + " : " + msgEnable);
            } else if (configName.equals("MsgNeedElapsed")) {
                // The value counts minutes, so "5" becomes 5 * 60 * 1000 = 300000 ms.
                msgNeedElapsed = Long.parseLong(value) * 60 * 1000;
                Logger.info(TAG, configName + " : " + msgNeedElapsed);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Wrong Value: " + value, e);
        }

    }

    @Override
    public boolean accepts(String configName) {
        return configName.equals("MsgEnable") || configName.equals("MsgNeedElapsed");
    }

    public boolean isMsgEnable() {
        return msgEnable;
    }

    public long getMsgNeedElapsed() {
        return msgNeedElapsed;
    }

}

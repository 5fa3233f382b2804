/*
 * Collects descriptions of other apps from colon-separated config values into a concurrent queue.
 * Update checks the five fields, builds an OtherAppInfo for each valid value and appends it. Reset
 * empties the queue, and getOtherAppInfos returns the queue object itself rather than a copy.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.app.OtherAppInfo;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class OtherAppInfoConfig implements ConfigItem {

    private ConcurrentLinkedQueue otherAppInfos = new ConcurrentLinkedQueue();

    @Override
    public void reset() {
        otherAppInfos.clear();
    }

    @Override
    public void update(String configName, String value) {
        Logger.debug("OtherAppInfoConfig", "save: " + value);
        // The expected form is token:package:name:minVersion:maxVersion. String.split drops
        // trailing empty fields, so "t:p:n::" yields three parts and is rejected.
        String[] operands = value.split(":");
        if (operands == null || operands.length != 5) {
            Logger.warn("OtherAppInfoConfig", "invalid configuration : " + value);
            return;
        }
        if (operands[0].length() == 0) {
            Logger.warn("OtherAppInfoConfig", "invalid app token.");
            return;
        }
        // An empty min field keeps -1, so "t:p:n::7" gives min -1 and max 7. The max field has to
        // parse, or the whole entry is dropped.
        int targetMinVersionCode = -1;
        int targetMaxVersionCode = 0;
        try {
            if (operands[3].length() > 0) {
                targetMinVersionCode = Integer.parseInt(operands[3]);
            }
            targetMaxVersionCode = Integer.parseInt(operands[4]);
        } catch (Exception e) {
            Logger.warn("OtherAppInfoConfig", "invalid app version code: " + value);
            return;
        }
        OtherAppInfo otherApp = new OtherAppInfo();
        otherApp.setToken(operands[0]);
        otherApp.setPackageName(operands[1]);
        otherApp.setAppName(operands[2]);
        otherApp.setMinVersionCode(targetMinVersionCode);
        otherApp.setMaxVersionCode(targetMaxVersionCode);
        // Entries accumulate until reset, and the same value added twice is stored twice.
        otherAppInfos.add(otherApp);
    }

    @Override
    public boolean accepts(String configName) {
        return "OtherAPPInfo".equals(configName);
    }

    public ConcurrentLinkedQueue getOtherAppInfos() {
        return otherAppInfos;
    }

}

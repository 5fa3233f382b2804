/*
 * Decides from per-network size thresholds whether a payload gets compressed. Update parses one
 * threshold for each accepted name. shouldCompress asks NetworkStatus for the current network type
 * and compares the size with that network's threshold. The constructor calls reset, so the
 * defaults are in place before any call.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.net.NetworkStatus;
import com.lenovo.lps.reaper.sdk.util.Logger;

public final class CompressConfig implements ConfigItem {

    private static final String TAG = CompressConfig.class.getSimpleName();

    private int compress2G;
    private int compress3G4G;
    private int compressWifi;

    public CompressConfig() {
        reset();
    }

    @Override
    public void reset() {
        compress2G = 2;
        compress3G4G = 2;
        compressWifi = 3;
    }

    @Override
    public void update(String configName, String value) {
        try {
            // Parsing happens before any assignment, so a bad value leaves all three thresholds as
            // they were.
            int size = Integer.parseInt(value);
            if (configName.equals("Compress2G")) {
                compress2G = size;
            } else if (configName.equals("Compress3G4G")) {
                compress3G4G = size;
            } else {
                // Update does not check the name itself, so any name other than the two above sets
                // the wifi threshold.
                compressWifi = size;
            }
            Logger.info(TAG, configName + ":" + size);
        } catch (Exception e) {
            Logger.error(TAG, "Wrong Value: " + value, e);
        }

    }

    @Override
    public boolean accepts(String configName) {
        return "Compress2G".equals(configName) || "Compress3G4G".equals(configName)
                || "CompressWifi".equals(configName);
    }

    /**
     * A threshold of zero or less turns compression off on that network; otherwise a size at or
     * above it qualifies. For example, on wifi with the default 3, size 2 gives false and size 3
     * gives true. Unknown network types give false.
     */
    public boolean shouldCompress(int size) {
        boolean shouldCompress = false;
        // network types: 2 = wifi, 3 = 3G/4G, 4 = 2G
        switch (NetworkStatus.getNetworkType()) {
            case 2:
                shouldCompress = compressWifi > 0 && size >= compressWifi;
                break;
            case 3:
                shouldCompress = compress3G4G > 0 && size >= compress3G4G;
                break;
            case 4:
                if (compress2G > 0) {
                    shouldCompress = size >= compress2G;
                } else {
                    shouldCompress = false;
                }
                break;
            default:
                shouldCompress = false;

        }
        return shouldCompress;
    }

}

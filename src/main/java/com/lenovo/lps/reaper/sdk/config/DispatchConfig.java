package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.core.SdkConfig;
import com.lenovo.lps.reaper.sdk.net.NetworkStatus;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

public final class DispatchConfig implements ConfigItem {

    private static final String TAG = DispatchConfig.class.getSimpleName();

    private static final int[] DEFAULT_3G4G = { 1, 20 };
    private static final int[] DEFAULT_2G = { 1, 10 };
    private static final int[] DEFAULT_WIFI = { 1, 20 };

    private static final boolean[] DEFAULT_WIFI_FLAGS = { true, true, true };
    private static final boolean[] DEFAULT_3G4G_FLAGS = { true, true, true };
    private static final boolean[] DEFAULT_2G_FLAGS = { true, true, true };

    private int[] dispatch2G;
    private int[] dispatch3G4G;
    private int[] dispatchWifi;
    private boolean[] flags2G;
    private boolean[] flags3G4G;
    private boolean[] flagsWifi;

    public DispatchConfig() {
        reset();
    }

    private void setDispatch(String configName, int num, boolean flag, int prio) {
        if (configName.equals("Dispatch2G")) {
            dispatch2G[prio] = num;
            flags2G[prio] = flag;
        }
        if (configName.equals("Dispatch3G4G")) {
            dispatch3G4G[prio] = num;
            flags3G4G[prio] = flag;
        }
        if (configName.equals("DispatchWifi")) {
            dispatchWifi[prio] = num;
            flagsWifi[prio] = flag;
        }
    }

    public int getDispatchCount(Priority prio) {
        int result = 0;
        // network types: 0 = not concerned, 2 = wifi, 3 = 3G/4G, 4 = 2G
        switch (NetworkStatus.getNetworkType()) {
            case 3:
                result = dispatch3G4G[prio.ordinal()];
                break;

            case 4:
                result = dispatch2G[prio.ordinal()];
                break;
            case 2:
                result = dispatchWifi[prio.ordinal()];
                break;
            default:
                result = dispatch3G4G[prio.ordinal()];
                break;

        }
        return result;
    }

    @Override
    public void reset() {
        flags2G = DEFAULT_2G_FLAGS.clone();
        flags3G4G = DEFAULT_3G4G_FLAGS.clone();
        flagsWifi = DEFAULT_WIFI_FLAGS.clone();

        dispatch2G = DEFAULT_2G.clone();
        dispatch3G4G = DEFAULT_3G4G.clone();
        dispatchWifi = DEFAULT_WIFI.clone();
    }

    @Override
    public void update(String configName, String value) {
        boolean flag = true;
        try {
            String[] strs = value.split("\u0001");
            int prio = Integer.parseInt(strs[0]);
            int num = Integer.parseInt(strs[1]);
            if (num <= 0) {
                flag = false;
            }
            int[] configVal = SdkConfig.getInstance().getMaxDispatchCounts();
            if (num > (configVal[prio] / 2)) {
                num = configVal[prio] / 2;
            }
            if (!(num >= 0 && num < configVal[prio] && prio >= 0 && prio < configVal.length)) {
                Logger.warn(TAG, "Prioriy or Number is illegal");
            } else {
                setDispatch(configName, num, flag, prio);
                Logger.info(TAG,
                        configName + ":"
                                + "Prio:" + prio
                                + " Num:" + num
                                + " Flag:" + flag);
            }
        } catch (Exception e) {
            Logger.error(TAG, "" + e.getMessage() + ". Wrong Value: " + value, e);
        }

    }

    @Override
    public boolean accepts(String configName) {
        return configName.equals("Dispatch2G") || configName.equals("Dispatch3G4G")
                || configName.equals("DispatchWifi");
    }

    public boolean isDispatchEnabled(Priority prio) {
        boolean enabled = false;
        if (NetworkStatus.getNetworkType() == 2) {
            enabled = flagsWifi[prio.ordinal()];
        } else if (NetworkStatus.isRoaming()) {
            Logger.info(TAG, "Now is Roaming");
        } else {
            switch (NetworkStatus.getNetworkType()) {
                case 3:
                    enabled = flags3G4G[prio.ordinal()];
                    break;
                case 4:
                    enabled = flags2G[prio.ordinal()];
                    break;
                case 0:
                    Logger.info(TAG, "Now is NOTCONCERN");
                    enabled = true;
                    break;
                case 2:
                    enabled = flagsWifi[prio.ordinal()];
                    break;
                default:
                    break;
            }

        }
        return enabled;
    }

}

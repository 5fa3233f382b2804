/*
 * Static queries on the active network from ConnectivityManager. Most take the context from
 * Config, so Config.init must have run; isWifi takes its context from the caller.
 */
package com.lenovo.lps.reaper.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lenovo.lps.reaper.sdk.config.Config;

public class NetworkStatus {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /** 2 = wifi, 3 = 3G/4G, 4 = 2G, 0 = anything else or not connected. */
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetwork(Config.getInstance().getContext());
        // No active network, or one that is not connected, reports 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        // Connected networks that are neither wifi nor mobile also report 0.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // The listed 2G subtypes give 4; every other mobile subtype, including unknown ones, gives
        // 3. EDGE gives 4 and LTE gives 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 4;
            default:
                return 3;
        }
    }

    public static boolean isRoaming() {
        NetworkInfo info = getActiveNetwork(Config.getInstance().getContext());
        // Unlike isConnected, this does not require the network to be connected.
        return info != null && info.isRoaming();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetwork(Config.getInstance().getContext());
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Checks only the type, not whether the network is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

package com.lenovo.lsf.lenovoid.api;

import android.content.Context;

/**
 * Server base URLs come from the system property "lenovoid.url." + key (e.g. lenovoid.url.uss),
 * always ending in "/" so that paths can be appended; loopback when unset, as the code names no host.
 */
public final class ServerUrlConfig {

    public static String getUrl(Context context, String key) {
        String url = System.getProperty("lenovoid.url." + key, "http://127.0.0.1:18087/");
        return url.endsWith("/") ? url : url + "/";
    }
}

/*
 * Mutable holder for another app's token, package name, app name and version-code range; it offers
 * only setters, and both version codes stay 0 until set.
 */
package com.lenovo.lps.reaper.sdk.app;

public final class OtherAppInfo {
    private String token;
    private String packageName;
    private String appName;
    private int minVersionCode;
    private int maxVersionCode;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public void setMaxVersionCode(int maxVersionCode) {
        this.maxVersionCode = maxVersionCode;
    }
}

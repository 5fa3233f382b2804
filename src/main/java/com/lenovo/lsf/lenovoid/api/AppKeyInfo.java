/*
 * Mutable pair of an app key value and its callback URL.
 */
package com.lenovo.lsf.lenovoid.api;

public class AppKeyInfo {
    private String keyValue;
    /**
     * Null until setCallbackUrl is called.
     */
    private String callbackUrl;

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}

/*
 * Image version key, URI and error text, whose getters are named getVersion, getUrl and
 * getErrorCode.
 */
package com.lenovo.lsf.lenovoid.api;

public class ImageInfo {
    private String versionKey;
    private String uri;
    private String error;

    /**
     * Returns the value stored by setVersionKey.
     */
    public String getVersion() {
        return versionKey;
    }

    public void setVersionKey(String versionKey) {
        this.versionKey = versionKey;
    }

    public String getUrl() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getErrorCode() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}

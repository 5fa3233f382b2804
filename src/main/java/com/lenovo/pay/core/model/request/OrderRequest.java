/*
 * Holds the caller's app id, its own order number and a signature for the server's "order" path.
 * The app id and order number can be read back; the signature can only be set.
 */
package com.lenovo.pay.core.model.request;

/** The caller's order sent to the server's "order" path. */
public final class OrderRequest {
    private String appId;
    private String exOrderNo;
    private String sign;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExOrderNo(String exOrderNo) {
        this.exOrderNo = exOrderNo;
    }

    public String getAppId() {
        return appId;
    }

    public String getExOrderNo() {
        return exOrderNo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

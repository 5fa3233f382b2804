package com.lenovo.pay.service.model.request;

/** The app and the user's ticket, for the charge pre-check and the cashier load. */
public final class PayRequest {
    /**
     * The field names become the posted keys "appId" and "st".
     */
    private String appId;
    private String st;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSt(String st) {
        this.st = st;
    }
}

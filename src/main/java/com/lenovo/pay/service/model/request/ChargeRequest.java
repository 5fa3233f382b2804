/*
 * Carries one balance payment to the server. RequestClient.post turns each declared field into a
 * JSON key named after the field, so renaming a field changes what is sent. Only setters exist;
 * the fields are read by reflection.
 */
package com.lenovo.pay.service.model.request;

/** A pay from the balance: the ware, the amount, the user's ticket and the device. */
public final class ChargeRequest {
    /**
     * getDeclaredFields guarantees no order, so the key order in the JSON body is not fixed.
     */
    private String appId;
    private String token;
    private String deviceId;
    private String payType;
    private String imei;
    private String simSerial;
    private String ipAddress;
    private String wareName;
    private String customInfo;
    private String cpPrivateInfo;
    private String notifyUrl;
    /**
     * The three int fields are always sent, as 0 when never set. String fields left null are
     * dropped from the JSON.
     */
    private int payAmount;
    private int waresId;
    private int quantity;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSimSerial(String simSerial) {
        this.simSerial = simSerial;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setCpPrivateInfo(String cpPrivateInfo) {
        this.cpPrivateInfo = cpPrivateInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setWaresId(int waresId) {
        this.waresId = waresId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}

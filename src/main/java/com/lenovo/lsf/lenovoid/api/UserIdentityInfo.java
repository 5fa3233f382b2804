/*
 * Mutable identity record holding an account id, user name, device id, verified flag, location,
 * bind info and error.
 */
package com.lenovo.lsf.lenovoid.api;

public class UserIdentityInfo {
    private String accountId;
    private String userName;
    private String deviceId;
    /**
     * False until setVerified is called.
     */
    private boolean verified;
    private String location;
    private ThirdBindInfo bindInfo;
    private String error;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUsername(String userName) {
        this.userName = userName;
    }

    /**
     * deviceId and location have setters but no getters in this class.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ThirdBindInfo getBindInfo() {
        return bindInfo;
    }

    /**
     * Stores the bind info that getBindInfo returns.
     */
    public void setAlias(ThirdBindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    public String getError() {
        return error;
    }

    /**
     * setError and setErrorCode write the same field, which getError reads.
     */
    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(String error) {
        this.error = error;
    }
}

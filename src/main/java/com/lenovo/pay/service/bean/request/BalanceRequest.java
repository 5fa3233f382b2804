package com.lenovo.pay.service.bean.request;

/** A balance query for one user. */
public final class BalanceRequest {
    /**
     * This is posted under the key "userId" because RequestClient uses field names as keys.
     */
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

package com.lenovo.pay.api;

/**
 * The cashier's answer: code 1001 paid, 1002 failed, 1003 cancelled; returnResult is
 * "exOrderNo&code", remark "appId&waresId&exOrderNo".
 */
public interface IPayResultCallback {
    /**
     * returnResult and remark are joined with "&"; split on it to read their fields.
     */
    void onPayResult(int code, String returnResult, String remark);
}

package com.lenovo.pay.service;

import android.app.Activity;

import com.lenovo.pay.service.model.request.ChargeRequest;
import com.lenovo.pay.service.model.request.PayRequest;
import com.lenovo.pay.service.model.response.BalanceResponse;
import com.lenovo.pay.service.model.response.ChargeResponse;

/** The pay server's charge pre-check and pay. */
public final class PaymentManager {
    private static final PaymentManager instance = new PaymentManager();

    public static PaymentManager getInstance() {
        return instance;
    }

    /** Charge pre-check; answers a BalanceResponse. */
    public void pay(Activity activity, PayRequest request, ResponseCallback callback) {
        // Both overloads share a name, so the request's static type chooses between precheck and
        // pay, and a null argument needs a cast.
        RequestClient.getInstance().send("precheck", request, new BalanceResponse(), callback);
    }

    /** Pay from the balance; answers a ChargeResponse. */
    public void pay(Activity activity, ChargeRequest request, ResponseCallback callback) {
        // Each call gets a new response object because send fills it on another thread.
        RequestClient.getInstance().send("pay", request, new ChargeResponse(), callback);
    }
}

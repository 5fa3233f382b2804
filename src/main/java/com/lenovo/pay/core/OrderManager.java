package com.lenovo.pay.core;

import android.app.Activity;

import com.lenovo.pay.codec.RsaSigner;
import com.lenovo.pay.core.model.request.OrderRequest;
import com.lenovo.pay.core.model.response.OrderResult;
import com.lenovo.pay.service.RequestClient;
import com.lenovo.pay.service.ResponseCallback;
import com.lenovo.pay.service.model.response.ResponseBase;

/** Sends the caller's orders to the pay server, signed with the caller's private key. */
public final class OrderManager {
    private static final OrderManager instance = new OrderManager();
    private String privateKey;

    public static OrderManager getInstance() {
        return instance;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    /** Posts "order" with the SHA1withRSA sign of "appId=..&exOrderNo=.."; answers on the main thread. */
    public void createOrder(Activity activity, OrderRequest request, final OrderCallback callback) {
        // setPrivateKey must come first. The sign covers only appId and exOrderNo, for example
        // "appId=100&exOrderNo=A1".
        request.setSign(RsaSigner.sign("appId=" + request.getAppId() + "&exOrderNo=" + request.getExOrderNo(),
                privateKey, "UTF-8"));
        RequestClient.getInstance().send("order", request, new OrderResult(), new ResponseCallback() {
            @Override
            public void onResponse(ResponseBase response) {
                // The cast holds because the OrderResult passed to send is the response being
                // filled.
                callback.onOrderResult((OrderResult) response);
            }
        });
    }
}

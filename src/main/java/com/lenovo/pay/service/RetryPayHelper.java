package com.lenovo.pay.service;

import android.app.Activity;

import com.lenovo.pay.api.ResultCallback;
import com.lenovo.pay.core.OrderLoader;
import com.lenovo.pay.core.model.response.OrderInfo;

/** Renews the cashier info after the server called the ware expired (code 11). */
public final class RetryPayHelper {
    /**
     * All helpers share this field, and a failed renewal keeps the previous info.
     */
    private static OrderInfo orderInfo;
    private final Activity activity;

    public RetryPayHelper(Activity activity) {
        this.activity = activity;
    }

    /** The cashier info of the last successful renewal. */
    public static OrderInfo createOrderInfo() {
        return orderInfo;
    }

    /** Reloads the cashier on a worker; onResult gets the server's code on the main thread. */
    public void retry(final Activity context, final String appId, final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                final int code = OrderLoader.request(context, appId);
                // Only code 0 replaces the stored info.
                if (code == 0) {
                    orderInfo = OrderLoader.getOrderInfo();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(code);
                    }
                });
            }
        }.start();
    }
}

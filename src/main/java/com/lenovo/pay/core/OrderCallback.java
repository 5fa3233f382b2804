package com.lenovo.pay.core;

import com.lenovo.pay.core.model.response.OrderResult;

/** Answer to OrderManager.createOrder, on the main thread. */
public interface OrderCallback {
    void onOrderResult(OrderResult result);
}

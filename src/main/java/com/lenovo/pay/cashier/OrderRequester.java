/*
 * Creates the order on the server with retries: the constructor sets a budget of two retries
 * spaced 3000 ms apart. requestOrder stores the request and callback, then posts message 1, and
 * OrderHandler reads those fields when it handles the message.
 */
package com.lenovo.pay.cashier;

import android.app.Activity;
import android.os.Handler;

import com.lenovo.pay.core.OrderCallback;
import com.lenovo.pay.core.model.request.OrderRequest;

public final class OrderRequester {
	int retryDelayMs;
	int retryCount;
	private int maxRetries;
	Activity activity;
	Handler handler;
	OrderRequest orderRequest;
	OrderCallback orderCallback;
	private PayController controller;

	public OrderRequester(PayController payController) {
		handler = new OrderHandler(this);
		controller = payController;
		activity = controller.activity;

		retryDelayMs = 3000;
		maxRetries = 2;
		// The retry budget belongs to this instance and is not restored here, so at most three
		// requests go out per requester.
		retryCount = maxRetries;
	}

	public final void requestOrder(String orderNo, String appId) {
		orderRequest = new OrderRequest();
		orderRequest.setExOrderNo(orderNo);
		orderRequest.setAppId(appId);

		orderCallback = new OrderCreateCallback(this);
		handler.sendEmptyMessage(1);
	}
}

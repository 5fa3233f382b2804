/*
 * Runs on the Looper of the thread that built its OrderRequester. Message 1 logs a request event
 * and creates the owner's stored order, with the owner's callback, through the OrderManager
 * singleton; other message codes are ignored.
 */
package com.lenovo.pay.cashier;

import android.os.Handler;
import android.os.Message;

import com.lenovo.pay.analytics.StatisticsReporter;
import com.lenovo.pay.core.OrderManager;

final class OrderHandler extends Handler {
	final OrderRequester owner;

	OrderHandler(OrderRequester orderRequester) {
		owner = orderRequester;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			StatisticsReporter.reportError("mobile_create_order", "req", null);
			OrderManager
					.getInstance()
					.createOrder(owner.activity, owner.orderRequest, owner.orderCallback);
			break;
		}
	}
}

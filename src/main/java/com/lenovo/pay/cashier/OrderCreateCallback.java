/*
 * Receives the server's answer to an order creation sent by OrderHandler and reports success or
 * failure. On a non-null failure with retries left, it spends one retry and posts message 1 after
 * retryDelayMs, so OrderHandler sends the same request again. A null result does nothing.
 */
package com.lenovo.pay.cashier;

import com.lenovo.pay.analytics.StatisticsReporter;
import com.lenovo.pay.core.OrderCallback;
import com.lenovo.pay.core.model.response.OrderResult;

final class OrderCreateCallback implements OrderCallback {
	final OrderRequester owner;

	OrderCreateCallback(OrderRequester orderRequester) {
		owner = orderRequester;
	}

	@Override
	public final void onOrderResult(OrderResult result) {
		if ((result != null) && (result.getCode() == 0)) {
			StatisticsReporter.reportError("mobile_create_order", "ok", null);
			StatisticsReporter.reportEvent("send_cp_order_id_s");
		} else if (result != null) {
			StatisticsReporter.reportError("mobile_create_order", "fail", ""
					+ result.getCode());
			StatisticsReporter.reportEvent("send_cp_order_id_f");
			if (owner.retryCount > 0) {
				owner.retryCount--;
				owner.handler.sendEmptyMessageDelayed(1, owner.retryDelayMs);
			}
		}
	}
}

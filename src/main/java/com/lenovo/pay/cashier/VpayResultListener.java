/*
 * Handles the charge result of the PayLauncher call in submitOrder. Code 0 reports result "1" and
 * calls onPaySuccess, which shows a toast and finishes with 1001. Any other code only reports
 * result "0", and the cashier stays open.
 */
package com.lenovo.pay.cashier;

import com.lenovo.pay.analytics.StatisticsReporter;
import com.lenovo.pay.service.model.response.ChargeResponse;

final class VpayResultListener implements StatusCallback {
	final PayController controller;

	VpayResultListener(PayController payController) {
		controller = payController;
	}

	@Override
	public final void onResult(Object result) {
		ChargeResponse tr = (ChargeResponse) result;
		if (tr.getCode() == 0) {
			StatisticsReporter.reportPayResult("cashier_vpay", "1", controller.payAmount, "", "");
			controller.onPaySuccess();
		} else {
			StatisticsReporter.reportPayResult("cashier_vpay", "0", controller.payAmount, "", "");
		}
	}
}

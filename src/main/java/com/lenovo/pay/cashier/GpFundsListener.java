/*
 * Positive button of the insufficient-funds dialog that pay shows; it starts the controller's
 * payment flow.
 */
package com.lenovo.pay.cashier;

import com.lenovo.pay.core.action.ActionCallback;

final class GpFundsListener extends ActionCallback {
	final PayController controller;

	GpFundsListener(PayController payController) {
		controller = payController;
	}

	@Override
	public final void onAction() {
		controller.paymentFlow.startPayment();
	}
}

/*
 * Negative button of the back-key exit dialog: it only reports a statistics event, so the cashier
 * stays open.
 */
package com.lenovo.pay.cashier;

import com.lenovo.pay.core.action.ActionCallback;
import com.lenovo.pay.analytics.StatisticsReporter;

final class CancelExitListener extends ActionCallback {
	final PayController controller;

	CancelExitListener(PayController payController) {
		controller = payController;
	}

	@Override
	public final void onAction() {
		StatisticsReporter.reportEvent("cashier_click_cancel_exit");
	}
}

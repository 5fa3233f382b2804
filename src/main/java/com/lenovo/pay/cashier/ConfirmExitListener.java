/*
 * Positive button of the back-key exit dialog: it reports the confirm event, then ends the cashier
 * with the cancel result through finishCancelled.
 */
package com.lenovo.pay.cashier;

import com.lenovo.pay.core.action.ActionCallback;
import com.lenovo.pay.analytics.StatisticsReporter;

final class ConfirmExitListener extends ActionCallback {
	final PayController controller;

	ConfirmExitListener(PayController payController) {
		controller = payController;
	}

	@Override
	public final void onAction() {
		StatisticsReporter.reportEvent("cashier_click_confirm_exit");
		PayController.finishCancelled(controller);
	}
}

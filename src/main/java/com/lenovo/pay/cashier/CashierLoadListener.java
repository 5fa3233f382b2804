/*
 * Handles the cashier info load that startPay starts. Status 0 hides the progress dialog, stores
 * the loader's cached order info and builds the view; any other status ends the cashier as failed.
 */
package com.lenovo.pay.cashier;

import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.api.LoadCallback;
import com.lenovo.pay.core.OrderLoader;

final class CashierLoadListener implements LoadCallback {
	final PayController controller;

	CashierLoadListener(PayController payController) {
		controller = payController;
	}

	@Override
	public final void onLoaded(int status) {
		if (status == 0) {
			ProgressDialog.dismiss();
			controller.orderInfo = OrderLoader.getOrderInfo();
			controller.showCashierView();
		} else {
			controller.onPayFailed();
		}
	}
}

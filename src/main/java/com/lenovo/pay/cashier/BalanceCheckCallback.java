/*
 * Handles the balance reply for BalanceCheckTask. Codes 0 and 106 count as success and are
 * reported as "ok"; then a balance of zero or more and the account name are stored in
 * OnlineAccountManager, and the cashier's balance, price and buttons are redrawn unless the
 * activity is finishing. Every reply ends by handing its code to the StatusCallback, if given.
 */
package com.lenovo.pay.cashier;

import com.lenovo.pay.analytics.StatisticsReporter;
import com.lenovo.pay.service.ResponseCallback;
import com.lenovo.pay.service.model.account.OnlineAccountManager;
import com.lenovo.pay.service.model.response.BalanceResponse;
import com.lenovo.pay.service.model.response.ResponseBase;

final class BalanceCheckCallback extends ResponseCallback{

    final BalanceCheckTask owner;

    BalanceCheckCallback(BalanceCheckTask task) {
        this.owner = task;
    }

    @Override
    public final void onResponse(ResponseBase action) {
        if (action.getCode() != 0 && action.getCode() != 106) {
            StatisticsReporter.reportError("mobile_check_balance", "fail", null);

        } else {
            StatisticsReporter.reportError("mobile_check_balance", "ok", null);
            BalanceResponse balanceResponse = (BalanceResponse)action;
            // A negative balance leaves the stored account and the screen unchanged.
            if (balanceResponse.getBalance() >= 0) {
                
                OnlineAccountManager.getInstance().setAccountName(balanceResponse.getAccountName());
                OnlineAccountManager.getInstance().setBalance(balanceResponse.getBalance());

                // update UI
                if (!owner.owner.cashierView.activity.activity.isFinishing()) {
                	owner.owner.cashierView.updateBalanceText();
                	owner.owner.cashierView.updateGoodsPrice();
                	owner.owner.cashierView.updateButtons();
                }
            }
        }

        if (owner.owner.callback != null) {
        	owner.owner.callback.onResult(action.getCode());
        }
    }
}

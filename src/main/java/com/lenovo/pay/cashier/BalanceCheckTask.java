/*
 * Sends the balance query: reports a "req" event, builds a BalanceRequest for the current user id
 * and sends it with a BalanceCheckCallback holding this task, through which the reply reaches the
 * cashier view and status callback.
 */
package com.lenovo.pay.cashier;

import com.lenovo.pay.analytics.StatisticsReporter;
import com.lenovo.pay.service.RequestClient;
import com.lenovo.pay.service.model.account.OnlineAccountManager;
import com.lenovo.pay.service.bean.request.BalanceRequest;

final class BalanceCheckTask implements Runnable {

    final BalanceQueryRunnable owner;

    BalanceCheckTask(BalanceQueryRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public final void run() {
        StatisticsReporter.reportError("mobile_check_balance", "req", null);
        BalanceRequest request = new BalanceRequest();                
        request.setUserId(OnlineAccountManager.getInstance().userId);
        RequestClient.getInstance().sendRequest(owner.cashierView.activity.activity, request, new BalanceCheckCallback(this));
    }
}

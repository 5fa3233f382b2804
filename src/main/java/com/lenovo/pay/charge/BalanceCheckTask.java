/*
 * Decides on the UI thread whether payment can go ahead once a fresh balance is stored. The host
 * view is refreshed first. A balance that covers the channel amount pays with afterCharging false,
 * and a shortfall shows a long insufficient-funds toast.
 */
package com.lenovo.pay.charge;

import android.widget.Toast;

import com.lenovo.pay.core.util.ResourceUtil;
import com.lenovo.pay.service.model.account.OnlineAccountManager;

final class BalanceCheckTask implements Runnable {
    final PaymentFlow flow;

    BalanceCheckTask(PaymentFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void run() {
        this.flow.payHost.refreshView();
        // Example: balance 500 and amount 500 pays because the test is >=, while 499 shows the
        // toast.
        if(OnlineAccountManager.getInstance().balance >= this.flow.payHost.channelInfo.getAmount()) {
            this.flow.payHost.pay(false);
        } else {
            Toast.makeText(this.flow.payHost.activity, ResourceUtil.getStringId(this.flow.payHost.activity, "com_lenovo_pay_error_insufficient_aftercharging_text"), Toast.LENGTH_LONG).show();
        }

    }
}

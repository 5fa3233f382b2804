package com.lenovo.pay.charge;

import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.core.util.ResourceUtil;

/**
 * Runs on the UI thread and shows a progress dialog while the host refreshes the balance;
 * BalancingCallback closes it.
 */
final class BalancingTask implements Runnable {
    final LoginAuthListener listener;

    BalancingTask(LoginAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        ProgressDialog.show(this.listener.flow.payHost.activity, ResourceUtil.getStringId(this.listener.flow.payHost.activity, "com_lenovo_pay_balancing_text"));
        this.listener.flow.payHost.requestBalance(new BalancingCallback(this));
    }
}

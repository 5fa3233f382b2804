package com.lenovo.pay.charge;

import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.core.util.ResourceUtil;

/**
 * Shows the balancing progress dialog and refreshes the balance after a successful quick login.
 */
final class RefreshBalancingTask implements Runnable {
    final QuickLoginListener owner;

    RefreshBalancingTask(QuickLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ProgressDialog.show(this.owner.owner.owner.activity, ResourceUtil.getStringId(this.owner.owner.owner.activity, "com_lenovo_pay_balancing_text"));
        this.owner.owner.owner.host.requestBalance(new RetryBalancingCallback(this));
    }
}

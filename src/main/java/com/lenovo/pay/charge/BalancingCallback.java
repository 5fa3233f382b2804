/*
 * Finishes the balance refresh that BalancingTask starts after a quick login: it closes the
 * progress dialog, then restarts payment through PaymentFlow.launchPay, whatever the result holds.
 */
package com.lenovo.pay.charge;

import com.lenovo.pay.cashier.StatusCallback;
import com.lenovo.pay.core.dialog.ProgressDialog;

final class BalancingCallback implements StatusCallback {
    final BalancingTask runnable;

    BalancingCallback(BalancingTask runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onResult(Object result) {
        ProgressDialog.dismiss();
        this.runnable.listener.flow.launchPay();
    }
}

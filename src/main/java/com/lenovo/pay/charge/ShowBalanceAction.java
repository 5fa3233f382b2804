/*
 * Confirm action of the update dialog in PaymentFlow; it starts ApkDownloader with the flow's
 * chargeType, so the value set in showUpdateDialog is passed on.
 */
package com.lenovo.pay.charge;

import com.lenovo.pay.core.action.ActionCallback;
import com.lenovo.pay.update.ApkDownloader;

final class ShowBalanceAction extends ActionCallback {
    final PaymentFlow flow;

    ShowBalanceAction(PaymentFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void execute() {
        (new ApkDownloader(this.flow.payHost.activity, this.flow.chargeType)).start(new ApkDownloadCallback(this));
    }
}

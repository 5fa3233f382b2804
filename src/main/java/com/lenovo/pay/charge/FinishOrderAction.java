/*
 * Confirm action for the code-220 dialog in PayResultHandler; it reports the order to the host as
 * paid through onPaySuccess.
 */
package com.lenovo.pay.charge;

import com.lenovo.pay.core.action.ActionCallback;

final class FinishOrderAction extends ActionCallback {
    final PayResultHandler owner;

    FinishOrderAction(PayResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.host.onPaySuccess();
    }
}

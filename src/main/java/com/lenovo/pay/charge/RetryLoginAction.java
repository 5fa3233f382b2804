/*
 * Confirm action for the code-331 dialog in PayResultHandler; it reports the payment to the host
 * as failed.
 */
package com.lenovo.pay.charge;

import com.lenovo.pay.core.action.ActionCallback;

final class RetryLoginAction extends ActionCallback {
    final PayResultHandler owner;

    RetryLoginAction(PayResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.host.onPayFailed();
    }
}

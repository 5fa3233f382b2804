/*
 * Confirm action for the fallback error dialog in PayResultHandler; execute is empty, so
 * confirming starts no further step.
 */
package com.lenovo.pay.charge;

import com.lenovo.pay.core.action.ActionCallback;

final class NoopAction extends ActionCallback {
    final PayResultHandler owner;

    NoopAction(PayResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
    }
}

/*
 * Positive button of the low-version dialog in BalanceQueryCallback; execute is empty, so pressing
 * it runs no further code.
 */
package com.lenovo.pay.charge;

import com.lenovo.pay.core.action.ActionCallback;

final class DismissAction extends ActionCallback {
    final BalanceQueryCallback owner;

    DismissAction(BalanceQueryCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
    }
}

/*
 * Negative button of the low-version dialog in BalanceQueryCallback; it opens the top-up website
 * through PaymentFlow.openVbWebsite.
 */
package com.lenovo.pay.charge;

import com.lenovo.pay.core.action.ActionCallback;

final class OpenWebAction extends ActionCallback {
    final BalanceQueryCallback owner;

    OpenWebAction(BalanceQueryCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.flow.openVbWebsite();
    }
}

package com.lenovo.pay.charge;

import com.lenovo.pay.core.action.ActionCallback;

/** Negative button of the offline-tip dialog; it only closes the dialog. */
final class CancelAction extends ActionCallback {
    final PaymentFlow flow;

    CancelAction(PaymentFlow flow) {
        this.flow = flow;
    }

    /**
     * Empty because an AlertDialog button already closes the dialog on click.
     */
    @Override
    public final void execute() {
    }
}

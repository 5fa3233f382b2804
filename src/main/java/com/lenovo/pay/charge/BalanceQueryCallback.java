/*
 * Takes the balance response passed on by PayCallbackHandler and turns it into the next step of
 * the charge flow through PaymentFlow.startChargeActivity; only code 0 is acted on.
 */
package com.lenovo.pay.charge;

import com.lenovo.pay.core.action.ActionCallback;
import com.lenovo.pay.cashier.StatusCallback;
import com.lenovo.pay.core.dialog.AlertDialogBuilder;
import com.lenovo.pay.core.util.ResourceUtil;
import com.lenovo.pay.service.model.response.BalanceResponse;

final class BalanceQueryCallback implements StatusCallback {
    final PaymentFlow flow;

    BalanceQueryCallback(PaymentFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void onResult(Object result) {
        BalanceResponse response = (BalanceResponse)result;
        if(response.getCode() == 0) {
            // Set before startChargeActivity because that method copies stEncryptKey into the
            // charge parameters.
            this.flow.stEncryptKey = response.getSt();
            int chargeResult = this.flow.startChargeActivity();
            // Result 2 means the charge screen could not be started: a cancelable dialog pairs a
            // button whose action is empty with one that opens the top-up website.
            if(chargeResult == 2) {
                AlertDialogBuilder builder = (new AlertDialogBuilder(this.flow.payHost.activity)).setMessage(this.flow.payHost.activity.getResources().getString(ResourceUtil.getStringId(this.flow.payHost.activity, "com_lenovo_pay_idapk_lowversion_text"))).setCancelable().setCanceledOnTouchOutside();
                ActionCallback action = new DismissAction(this);
                builder = builder.setPositiveButton(action);
                action = new OpenWebAction(this);
                builder.setNegativeButton(action).show();
            } else if(chargeResult == 1) {
                this.flow.payHost.pay(true);
            }
        }

    }
}

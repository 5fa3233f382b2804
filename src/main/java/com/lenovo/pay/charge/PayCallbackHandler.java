/*
 * Response handler used by PaymentFlow.launchPay: it closes the progress dialog and, only for code
 * 0, passes the response as a BalanceResponse to the supplied StatusCallback, which PaymentFlow
 * sets to BalanceQueryCallback.
 */
package com.lenovo.pay.charge;

import android.app.Activity;

import com.lenovo.pay.cashier.StatusCallback;
import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.service.ResponseCallback;
import com.lenovo.pay.service.model.response.BalanceResponse;
import com.lenovo.pay.service.model.response.ResponseBase;

final class PayCallbackHandler extends ResponseCallback {
    final PayLauncher launcher;
    final StatusCallback payCallback;

    PayCallbackHandler(PayLauncher launcher, Activity activity, int messageId, StatusCallback payCallback) {
        super(activity, messageId);
        this.launcher = launcher;
        this.payCallback = payCallback;
    }

    @Override
    public final void onResponse(ResponseBase response) {
        try {
            ProgressDialog.dismiss();
            // Non-zero codes end here with nothing shown, and any exception from the cast or the
            // callback is caught without a trace.
            if(response.getCode() == 0) {
                BalanceResponse balanceResponse = (BalanceResponse)response;
                this.payCallback.onResult(balanceResponse);
            }
        } catch (Exception e) {
        }

    }
}

/*
 * Sends a payment request and routes its response to PayResultHandler, which handles the error
 * codes and passes success on to the given callback.
 */
package com.lenovo.pay.charge;

import android.app.Activity;

import com.lenovo.pay.cashier.PayController;
import com.lenovo.pay.cashier.StatusCallback;
import com.lenovo.pay.core.util.ResourceUtil;
import com.lenovo.pay.service.PaymentManager;
import com.lenovo.pay.service.model.request.ChargeRequest;
import com.lenovo.pay.analytics.StatisticsReporter;

public final class PayLauncher {
    public final void startPay(PayController host, Activity activity, ChargeRequest request, boolean afterCharging, StatusCallback callback) {
        // afterCharging picks the progress text: true uses the after-charging wording and false
        // the plain paying wording.
        int messageId = ResourceUtil.getStringId(activity, afterCharging ? "com_lenovo_pay_paying_aftercharging_text" : "com_lenovo_pay_paying_text");

        StatisticsReporter.reportError("mobile_pay", "req", null);
        PaymentManager manager = PaymentManager.getInstance();
        // The same activity goes in twice, once for the progress message and once for dialogs and
        // login calls.
        PayResultHandler handler = new PayResultHandler(this, activity, messageId, callback, activity, host);
        manager.pay(activity, request, handler);
    }
}

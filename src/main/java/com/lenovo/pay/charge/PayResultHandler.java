/*
 * Reads the server's reply to a payment request and picks the next step the user sees. Codes 0 and
 * 106 count as success: the returned token is saved and the response goes to the caller's
 * StatusCallback. Each error code opens its own dialog or retry path. The dialog buttons are small
 * ActionCallback classes that hold this handler to reach the activity and the PayController host.
 * Codes 9, 11 and 331 and the fallback branch report a failure to StatisticsReporter, and codes 2
 * and 220 do not.
 */
package com.lenovo.pay.charge;

import android.app.Activity;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.pay.cashier.PayController;
import com.lenovo.pay.cashier.StatusCallback;
import com.lenovo.pay.core.dialog.AlertDialogBuilder;
import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.core.util.ResourceUtil;
import com.lenovo.pay.service.ResponseCallback;
import com.lenovo.pay.service.RetryPayHelper;
import com.lenovo.pay.service.model.account.OnlineAccountManager;
import com.lenovo.pay.service.model.response.ChargeResponse;
import com.lenovo.pay.service.model.response.ResponseBase;
import com.lenovo.pay.analytics.StatisticsReporter;

final class PayResultHandler extends ResponseCallback {
    final PayLauncher launcher;
    final StatusCallback payCallback;
    /**
     * Used for dialogs, toasts, resources and account calls; the constructor receives it
     * separately from the activity handed to the superclass.
     */
    final Activity activity;
    /**
     * Host whose callbacks end the payment (onPaySuccess, onPayFailed) or refresh balance and
     * order info.
     */
    final PayController host;

    PayResultHandler(PayLauncher launcher, Activity progressActivity, int messageId, StatusCallback payCallback, Activity activity, PayController host) {
        super(progressActivity, messageId);
        this.launcher = launcher;
        this.payCallback = payCallback;
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final void onResponse(ResponseBase response) {
        try {
            // Closed first so the progress dialog is gone before any branch opens its own dialog
            // or a new progress dialog.
            ProgressDialog.dismiss();
            if(response.getCode() != 0 && response.getCode() != 106) {
                // Code 2: if the session is offline, the user is offered a quick login. Otherwise
                // the token is fetched silently; an empty token fails the payment, and a non-empty
                // one refreshes the balance.
                if(response.getCode() == 2) {
                    if(LenovoIDApi.getStatus(this.activity) != LOGIN_STATUS.ONLINE) {
                        AlertDialogBuilder expiredDialog = (new AlertDialogBuilder(this.activity)).setMessage(this.activity.getResources().getString(ResourceUtil.getStringId(this.activity, "com_lenovo_pay_error_account_expired_text"))).setCancelable().setCanceledOnTouchOutside();
                        QuickLoginAction quickLoginAction = new QuickLoginAction(this);
                        expiredDialog.setOnConfirm(quickLoginAction).show();
                    } else {
                        // The token is stored before the emptiness check, so an empty result also
                        // clears the saved token.
                        String stData = LenovoIDApi.getStData(this.activity, "realm.payments.example", false);
                        OnlineAccountManager.getInstance().setSt(stData);
                        if(!TextUtils.isEmpty(stData)) {
                            ProgressDialog.show(this.activity, ResourceUtil.getStringId(this.activity, "com_lenovo_pay_balancing_text"));
                            this.host.requestBalance(new RetryBalancingToastCallback(this));
                        } else {
                            this.host.onPayFailed();
                        }
                    }
                } else if(response.getCode() == 331) {
                    StatisticsReporter.reportError("mobile_pay", "fail", "" + response.getCode());
                    AlertDialogBuilder loginDialog = (new AlertDialogBuilder(this.activity)).setMessage(response.getMessage()).setCancelable().setCanceledOnTouchOutside();
                    RetryLoginAction retryLoginAction = new RetryLoginAction(this);
                    loginDialog.setOnConfirm(retryLoginAction).show();
                } else if(response.getCode() == 220) {
                    // 220: the dialog falls back to the finish text when the server sends no
                    // message, and confirming reports success to the host.
                    if(TextUtils.isEmpty(response.getMessage())) {
                        response.setMessage(this.activity.getResources().getString(ResourceUtil.getStringId(this.activity, "com_lenovo_pay_finish_text")));
                    }

                    AlertDialogBuilder finishDialog = (new AlertDialogBuilder(this.activity)).setMessage(response.getMessage()).setCancelable().setCanceledOnTouchOutside();
                    FinishOrderAction finishOrderAction = new FinishOrderAction(this);
                    finishDialog.setOnConfirm(finishOrderAction).show();
                } else if(response.getCode() == 9) {
                    StatisticsReporter.reportError("mobile_pay", "fail", "" + response.getCode());
                    if(TextUtils.isEmpty(response.getMessage())) {
                        response.setMessage(this.activity.getResources().getString(ResourceUtil.getStringId(this.activity, "com_lenovo_pay_error_network_failed_text")));
                    }

                    AlertDialogBuilder networkDialog = (new AlertDialogBuilder(this.activity)).setMessage(response.getMessage()).setCancelable().setCanceledOnTouchOutside();
                    RetryPayAction retryPayAction = new RetryPayAction(this);
                    networkDialog.setOnConfirm(retryPayAction).show();
                } else if(response.getCode() == 11) {
                    StatisticsReporter.reportError("mobile_pay", "fail", "" + response.getCode());
                    ProgressDialog.show(this.activity, ResourceUtil.getStringId(this.activity, "com_lenovo_pay_error_goods_expired_text"));
                    (new RetryPayHelper(this.activity)).retry(this.activity, this.host.getAppId(), new ChargeResultCallback(this));
                } else {
                    // Any other error code reports the message text, not the code, and the
                    // dialog's confirm action does nothing.
                    StatisticsReporter.reportError("mobile_pay", "fail", response.getMessage());
                    if(TextUtils.isEmpty(response.getMessage())) {
                        response.setMessage(this.activity.getResources().getString(ResourceUtil.getStringId(this.activity, "com_lenovo_pay_error_network_failed_text")));
                    }

                    AlertDialogBuilder errorDialog = (new AlertDialogBuilder(this.activity)).setMessage(response.getMessage()).setCancelable().setCanceledOnTouchOutside();
                    NoopAction noopAction = new NoopAction(this);
                    errorDialog.setOnConfirm(noopAction).show();
                }
            } else {
                // Success path for 0 and 106: the cast expects a ChargeResponse, and its token
                // replaces the saved one before the caller is notified.
                ChargeResponse chargeResponse = (ChargeResponse)response;
                OnlineAccountManager.getInstance().setSt(chargeResponse.getSt());
                this.payCallback.onResult(chargeResponse);
            }
        } catch (Exception e) {
            // Exceptions, a failed cast among them, are only printed, so the caller's callback is
            // not invoked.
            e.printStackTrace();
        }

    }
}

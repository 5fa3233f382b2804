package com.lenovo.pay.charge;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.pay.core.util.Logger;
import com.lenovo.pay.service.model.account.OnlineAccountManager;

/**
 * Handles the quick-login result from startPayment. The token is cleared on failure, and only
 * success goes on to refresh the balance and relaunch payment.
 */
final class LoginAuthListener implements OnAuthenListener {
    final PaymentFlow flow;

    LoginAuthListener(PaymentFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void onFinished(boolean success, String st) {
        if(success) {
            Logger.log("paysdk", "getLenovoSt success");
            OnlineAccountManager.getInstance().setSt(st);
        } else {
            Logger.log("paysdk", "getLenovoSt failed");
            OnlineAccountManager.getInstance().setSt("");
        }

        if(success) {
            this.flow.payHost.activity.runOnUiThread(new BalancingTask(this));
        }

    }
}

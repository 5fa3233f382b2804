package com.lenovo.pay.charge;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.pay.core.util.Logger;
import com.lenovo.pay.service.model.account.OnlineAccountManager;

/**
 * Quick-login result after a code-2 response. Success refreshes the balance on the UI thread;
 * failure clears the token and fails the payment.
 */
final class QuickLoginListener implements OnAuthenListener {
    final QuickLoginAction owner;

    QuickLoginListener(QuickLoginAction owner) {
        this.owner = owner;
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
            this.owner.owner.activity.runOnUiThread(new RefreshBalancingTask(this));
        } else {
            this.owner.owner.host.onPayFailed();
        }

    }
}

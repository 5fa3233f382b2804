/*
 * Confirm action for the account-expired dialog after a code-2 response; it starts a quick login
 * whose result goes to QuickLoginListener, which refreshes the balance or fails the payment.
 */
package com.lenovo.pay.charge;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.pay.core.action.ActionCallback;

final class QuickLoginAction extends ActionCallback {
    final PayResultHandler owner;

    QuickLoginAction(PayResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        LenovoIDApi.getStDataByQuickLogin(this.owner.activity, "realm.payments.example", new QuickLoginListener(this), true, null);
    }
}

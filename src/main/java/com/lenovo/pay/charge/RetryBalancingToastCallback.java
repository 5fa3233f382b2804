/*
 * Ends the silent-token branch of a code-2 response: when the host's balance request returns, it
 * closes the progress dialog PayResultHandler opened and shows the retry-balancing toast, ignoring
 * the result value.
 */
package com.lenovo.pay.charge;

import android.widget.Toast;

import com.lenovo.pay.cashier.StatusCallback;
import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.core.util.ResourceUtil;

final class RetryBalancingToastCallback implements StatusCallback {
    final PayResultHandler owner;

    RetryBalancingToastCallback(PayResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result) {
        ProgressDialog.dismiss();
        Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(ResourceUtil.getStringId(this.owner.activity, "com_lenovo_pay_retry_balancing_text")), Toast.LENGTH_LONG).show();
    }
}

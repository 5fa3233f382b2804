/*
 * Last step of the quick-login path after a code-2 response: once RefreshBalancingTask's balance
 * request finishes, it closes the progress dialog and shows a long retry toast, whatever the
 * result. The owner chain leads back to PayResultHandler's activity.
 */
package com.lenovo.pay.charge;

import android.widget.Toast;

import com.lenovo.pay.cashier.StatusCallback;
import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.core.util.ResourceUtil;

final class RetryBalancingCallback implements StatusCallback {
    final RefreshBalancingTask owner;

    RetryBalancingCallback(RefreshBalancingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result) {
        ProgressDialog.dismiss();
        Toast.makeText(this.owner.owner.owner.owner.activity, this.owner.owner.owner.owner.activity.getResources().getString(ResourceUtil.getStringId(this.owner.owner.owner.owner.activity, "com_lenovo_pay_retry_balancing_text")), Toast.LENGTH_LONG).show();
    }
}

/*
 * Handles the outcome of rebuilding the order after a code-11 response in PayResultHandler.
 */
package com.lenovo.pay.charge;

import android.widget.Toast;

import com.lenovo.pay.api.ResultCallback;
import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.core.util.ResourceUtil;
import com.lenovo.pay.service.RetryPayHelper;

final class ChargeResultCallback implements ResultCallback {
    final PayResultHandler owner;

    ChargeResultCallback(PayResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int code) {
        ProgressDialog.dismiss();
        // Only code 0 changes anything: the host gets fresh order info from RetryPayHelper and a
        // long retry toast appears, while other codes just close the progress dialog.
        if(code == 0) {
            this.owner.host.refreshOrderInfo(RetryPayHelper.createOrderInfo());
            Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(ResourceUtil.getStringId(this.owner.activity, "com_lenovo_pay_retry_text")), Toast.LENGTH_LONG).show();
        }

    }
}

package com.lenovo.pay.charge;

import com.lenovo.pay.core.action.ActionCallback;
import com.lenovo.pay.core.util.DeviceInfo;
import com.lenovo.pay.update.ApkDownloader;

/**
 * Positive button of the offline-tip dialog; it downloads the account app for the device's brand.
 */
final class ApkDownloadAction extends ActionCallback {
    final PaymentFlow flow;

    ApkDownloadAction(PaymentFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void execute() {
        // The flag is 1 when isZukPhone is true, else 0.
        new ApkDownloader(flow.payHost.activity, DeviceInfo.isZukPhone(flow.payHost.activity) ? 1 : 0).start(null);
    }
}

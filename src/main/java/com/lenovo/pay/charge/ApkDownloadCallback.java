package com.lenovo.pay.charge;

import com.lenovo.pay.cashier.StatusCallback;
import com.lenovo.pay.core.util.Logger;

/** End of the account-app download started from the update dialog; it is only logged. */
final class ApkDownloadCallback implements StatusCallback {
    final ShowBalanceAction owner;

    ApkDownloadCallback(ShowBalanceAction owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result) {
        // The result is written to the log under "paysdk" and nothing else happens.
        Logger.log("paysdk", "download result " + result);
    }
}

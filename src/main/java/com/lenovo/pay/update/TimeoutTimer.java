/*
 * Ends an install attempt that has waited 60 seconds without the package arriving. It closes the
 * waiting dialog, unregisters the receiver, marks the checker finished and posts 5001.
 */
package com.lenovo.pay.update;

import android.os.CountDownTimer;

import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.core.util.Logger;

final class TimeoutTimer extends CountDownTimer {
    final ApkInstallChecker installChecker;

    TimeoutTimer(final ApkInstallChecker installChecker) {
        // The tick interval equals the total time, so onTick does no work and only onFinish
        // matters.
        super(60000L, 60000L);
        this.installChecker = installChecker;
    }

    @Override
    public final void onTick(final long leftTime) {
    }

    @Override
    public final void onFinish() {
        ProgressDialog.dismiss();
        this.installChecker.stopReceiver();
        this.installChecker.finished = true;
        this.installChecker.postResult(5001);
        Logger.log("CheckApkInstall", "timeout");
    }
}

/*
 * Turns the checker's result messages into callback calls on the looper it was built with: 5000
 * becomes onResult(1) and 5001 becomes onResult(0). Other message codes are ignored, and so is a
 * missing callback.
 */
package com.lenovo.pay.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ResultHandler extends Handler {
    final ApkInstallChecker installChecker;

    public ResultHandler(final ApkInstallChecker installChecker, final Looper looper) {
        super(looper);
        this.installChecker = installChecker;
    }

    @Override
    public final void handleMessage(final Message message) {

        switch (message.what) {
            case 5000:
                if (this.installChecker.callback != null) {
                    this.installChecker.callback.onResult(1);
                }
                break;
            case 5001:
                if (this.installChecker.callback != null) {
                    this.installChecker.callback.onResult(0);
                }
                break;
        }

    }
}

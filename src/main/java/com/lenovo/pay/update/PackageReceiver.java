/*
 * Listens for package broadcasts during an install attempt and ends the attempt when one specific
 * package is added or replaced. It then closes the waiting dialog, unregisters itself, stops the
 * timeout and posts 5000. Removal broadcasts and other packages are ignored.
 */
package com.lenovo.pay.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.core.util.Logger;

final class PackageReceiver extends BroadcastReceiver {
    final ApkInstallChecker installChecker;

    PackageReceiver(final ApkInstallChecker installChecker) {
        this.installChecker = installChecker;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
                || intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {//android.intent.action.PACKAGE_REPLACED替换
            // The data string has the form package:<name>, so the comparison includes that prefix
            // and ignores case.
            final String packageName = intent.getDataString();
            Logger.log("CheckApkInstall", packageName);
            if (packageName.compareToIgnoreCase("package:com.lenovo.lsf") == 0) {
                ProgressDialog.dismiss();
                this.installChecker.stopReceiver();
                // finished becomes true only in TimeoutTimer.onFinish, so the cancel is skipped
                // for a timer that has already fired.
                if (!this.installChecker.finished) {
                    this.installChecker.timeoutTimer.cancel();
                }
                this.installChecker.postResult(5000);
            }
        }
    }

}

/*
 * Runs when the user accepts the install prompt. It shows a waiting dialog, starts a 60-second
 * TimeoutTimer, registers PackageReceiver for package add, remove and replace broadcasts, and then
 * starts the install routine for the checker's mode. The timer and the receiver are set up before
 * the install begins, so neither outcome can arrive while nothing is listening.
 */
package com.lenovo.pay.update;

import android.content.IntentFilter;

import com.lenovo.pay.core.action.ActionCallback;
import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.core.util.DeviceInfo;
import com.lenovo.pay.core.util.ResourceUtil;

final class InstallCallback extends ActionCallback {
    final ApkInstallChecker installChecker;

    InstallCallback(final ApkInstallChecker installChecker) {
        this.installChecker = installChecker;
    }

    @Override
    public final void onAction() {
        ProgressDialog.show(
                this.installChecker.context,
                ResourceUtil.getResourceId(this.installChecker.context, "com_lenovo_pay_intallupdate_wait_text"));
        // Cleared on every attempt, so the receiver cancels this new timer if the package arrives
        // in time.
        this.installChecker.finished = false;
        this.installChecker.timeoutTimer = new TimeoutTimer(this.installChecker);
        this.installChecker.timeoutTimer.start();//计时等待安装结果
        // An existing receiver object is reused; stopReceiver clears it when an attempt ends.
        if (this.installChecker.receiver == null) {
            this.installChecker.receiver = new PackageReceiver(this.installChecker);
        }

        this.installChecker.filter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        this.installChecker.filter.addDataScheme("package");
        this.installChecker.filter.addAction("android.intent.action.PACKAGE_ADDED");
        this.installChecker.filter.addAction("android.intent.action.PACKAGE_REMOVED");
        this.installChecker.filter.addAction("android.intent.action.PACKAGE_REPLACED");
        this.installChecker.context.registerReceiver(this.installChecker.receiver, this.installChecker.filter);
        // Modes other than 0 and 1 start no install, which leaves the timer to report 5001.
        if (this.installChecker.mode == 0) {
            DeviceInfo.startPrimaryIdAppInstall(this.installChecker.context);
        } else if (this.installChecker.mode == 1) {
            DeviceInfo.startSecondaryIdAppInstall(this.installChecker.context);
        }
    }
}

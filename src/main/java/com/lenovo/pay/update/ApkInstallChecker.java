/*
 * Decides whether a required companion app is present and, if it is not, asks the user to install
 * it, then reports the outcome through IApkCheckResultCallback. check either posts 5000 at once or
 * shows a non-cancelable update dialog whose button runs InstallCallback. That callback starts
 * TimeoutTimer and registers PackageReceiver, and whichever of them fires first posts 5000 or
 * 5001. ResultHandler then turns that code into onResult on the main thread.
 */
package com.lenovo.pay.update;

import android.content.Context;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.lenovo.pay.core.dialog.AlertDialogBuilder;
import com.lenovo.pay.core.util.DeviceInfo;
import com.lenovo.pay.core.util.ResourceUtil;
import com.lenovo.pay.api.IApkCheckResultCallback;

public final class ApkInstallChecker {

	/**
	 * 0 or 1, set by check; it picks the dialog text and the install routine that InstallCallback
	 * starts.
	 */
	int mode = 0;
	Context context;
	private Handler handler;
	IApkCheckResultCallback callback;
	PackageReceiver receiver;
	IntentFilter filter;
	CountDownTimer timeoutTimer;
	/**
	 * Set to true by TimeoutTimer when it fires, so PackageReceiver cancels only a timer that is
	 * still running; InstallCallback resets it on each attempt.
	 */
	boolean finished = false;

	/**
	 * One shared instance; the context passed to the first getInstance call is kept for all later
	 * calls.
	 */
	private static ApkInstallChecker instance = null;

	public static ApkInstallChecker getInstance(final Context context) {
		if (instance == null) {
			instance = new ApkInstallChecker(context);
		}

		return instance;
	}

	private ApkInstallChecker(final Context context) {
		this.context = context;

		if (this.handler == null) {
			// The handler runs on the main looper, so results reach the callback on the main
			// thread whichever thread posted them.
			this.handler = new ResultHandler(this, context.getMainLooper());
		}
	}

	/**
	 * Unregisters and forgets the receiver, so a second call does nothing; errors from
	 * unregistering are printed and swallowed.
	 */
	public final void stopReceiver() {
		try {
			if (this.receiver != null) {
				this.context.unregisterReceiver(this.receiver);
				this.receiver = null;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The callback is stored before any branch, so both an immediate result and a later install
	 * result reach it. When the SDK check fails, mode is left unchanged, so the dialog and the
	 * install routine follow its previous value (0 on a new instance).
	 */
	public final void check(final IApkCheckResultCallback callback) {
		this.callback = callback;

		if (DeviceInfo.isAccountSdkInstalled(this.context)) {
			if (DeviceInfo.isLenovoPhone(this.context)) {
				this.mode = 0;
				if (DeviceInfo.hasLenovoAccountApp(this.context)) {
					this.postResult(5000);
				} else {
					this.showUpdateDialog();
				}
			} else if (DeviceInfo.isZukPhone(this.context)) {
				this.mode = 1;
				if (DeviceInfo.hasZukAccountApp(this.context)) {
					this.postResult(5000);
				} else {
					this.showUpdateDialog();
				}
			} else {
				// Once the SDK is present, a device of neither kind counts as ready.
				this.postResult(5000);
			}
		} else {
			this.showUpdateDialog();
		}
	}

	/**
	 * The message defaults to the text for mode 0; mode 1 swaps in its own text.
	 */
	private void showUpdateDialog() {

		String mAlertMsg = this.context.getResources().getString(ResourceUtil.getResourceId(this.context,
				"com_lenovo_pay_update_tip_text"));
		if (mode == 0) {
			mAlertMsg = this.context.getResources().getString(ResourceUtil.getResourceId(this.context,
					"com_lenovo_pay_update_tip_text"));
		} else if (mode == 1) {
			mAlertMsg = this.context.getResources().getString(ResourceUtil.getResourceId(this.context,
					"com_lenovo_pay_zuk_update_tip_text"));
		}
		new AlertDialogBuilder(this.context)
				.setTitle(this.context.getResources().getString(
						ResourceUtil.getResourceId(this.context, "com_lenovo_pay_update_title_text")))
				.setMessage(mAlertMsg)
				.setPositiveButton(
						this.context.getResources().getString(
								ResourceUtil.getResourceId(this.context, "com_lenovo_pay_update_btn_text")))
				.setNotCancelable().setNotCancelableOnTouch()
				.setPositiveListener(new InstallCallback(this))
				.show();
	}

	// 5000: 已安装, 5001: 等待安装超时
	void postResult(final int code) {
		final Message message = this.handler.obtainMessage();
		message.what = code;
		this.handler.sendMessage(message);
	}
}

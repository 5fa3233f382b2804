/*
 * Reacts to status changes of the APK download started by ApkDownloader, reading and clearing that
 * downloader's package-private fields. Status 8 refreshes the progress dialog. Status 0 closes the
 * dialog, opens the downloaded file with an APK view intent and reports 0. Any other status closes
 * the dialog, reports that status and shows a channel-specific failure alert.
 */
package com.lenovo.pay.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lenovo.pay.core.dialog.AlertDialogBuilder;
import com.lenovo.pay.internal.dialog.DownloadDialog;
import com.lenovo.pay.internal.util.DownloadObserver;
import com.lenovo.pay.internal.util.DownloadTask;
import com.lenovo.pay.core.util.ResourceUtil;

import java.io.File;

final class ApkDownloadListener implements DownloadObserver {
	
	final ApkDownloader downloader;

	ApkDownloadListener(final ApkDownloader downloader) {//下载
		this.downloader = downloader;
	}

	@Override
	public final void onStatusChanged(final DownloadTask task, final int status) {
		// downloader.downloadTask is set to null after success or failure, so this guard drops any
		// notification that arrives afterwards.
		if (this.downloader.downloadTask == null) {
			return;
		}
		switch (status) {
			case 8:
				final int progress = this.downloader.downloadTask.getProgress();//下载进度
				DownloadDialog.updateProgress(this.downloader.context, progress);
				break;
			case 0:
				DownloadDialog.dismiss();
				if (this.downloader.downloadTask != null) {
					this.downloader.downloadTask = null;
				}

				final Context context = this.downloader.context;
				final String path = task.getFilePath();
				// Uri.fromFile gives a file URI for the saved path; the VIEW intent with the APK
				// MIME type hands that file to whichever activity handles APK packages.
				final Uri uri = Uri.fromFile(new File(path));
				final Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				context.startActivity(intent);//安装
				// The callback receives 0 once the install screen has been requested, not once the
				// installation has finished.
				if (this.downloader.statusCallback != null) {
					this.downloader.statusCallback.onResult(0);
				}
				break;
			default:
				DownloadDialog.dismiss();
				if (this.downloader.downloadTask != null) {
					this.downloader.downloadTask = null;
				}

				if (this.downloader.statusCallback != null) {
					this.downloader.statusCallback.onResult(status);
				}
				
				// The default text covers channel 0 and any channel value other than 1 or 2.
				String strText = this.downloader.context.getResources().getString(ResourceUtil.getResourceId(this.downloader.context, "com_lenovo_pay_error_download_idapk_text"));
				if (this.downloader.channel == 0) {
					strText = this.downloader.context.getResources().getString(ResourceUtil.getResourceId(this.downloader.context, "com_lenovo_pay_error_download_idapk_text"));
				} else if (this.downloader.channel == 1) {
					strText = this.downloader.context.getResources().getString(ResourceUtil.getResourceId(this.downloader.context, "com_lenovo_pay_error_zuk_download_idapk_text"));
				} else if (this.downloader.channel == 2) {
					strText = this.downloader.context.getResources().getString(ResourceUtil.getResourceId(this.downloader.context, "com_lenovo_pay_error_moto_download_idapk_text"));
				}
				// The alert can be closed only through its positive button, and its EmptyCallback
				// takes no further action.
				new AlertDialogBuilder(this.downloader.context)
						.setMessage(strText)
						.setNotCancelable().setNotCancelableOnTouch()
						.setPositiveListener(new EmptyCallback(this.downloader))
						.show();
		}

	}
}

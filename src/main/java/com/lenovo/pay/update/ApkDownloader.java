/*
 * Downloads an APK for a given channel and passes progress and the outcome to ApkDownloadListener.
 * The constructor fixes the channel and the download URL. start stores the caller's callback,
 * creates a DownloadTask that writes to idapp.apk in the app's external files directory, runs it
 * on a DownloadThread and shows a progress dialog. The listener reads channel, context,
 * statusCallback and downloadTask directly.
 */
package com.lenovo.pay.update;

import android.content.Context;

import com.lenovo.pay.internal.util.DownloadTask;
import com.lenovo.pay.internal.util.DownloadThread;
import com.lenovo.pay.internal.dialog.DownloadDialog;
import com.lenovo.pay.core.util.ResourceUtil;
import com.lenovo.pay.cashier.StatusCallback;

import java.io.File;

public final class ApkDownloader {
	
	private String url;	

	/**
	 * Channels 0, 1 and 2 choose the URL and the dialog texts; any other value gets channel 0's
	 * URL and texts.
	 */
	int channel = 0; 
	Context context;
	StatusCallback statusCallback;
	DownloadTask downloadTask;
	
	private DownloadThread downloadThread;

	public ApkDownloader(final Context context, final int mode) {
		this.context = context;
		this.channel = mode;
		// The base URL comes from the pay.download.url system property, with a built-in default;
		// channels 0 and 1 append their own id to it.
		String host = System.getProperty("pay.download.url", "http://apps.example/download?id=");
		this.url = host + "1001";
		if (mode == 0) {
			this.url = host + "1001";
		} else if (mode == 1) {
			this.url = host + "1002";
		} else if (mode == 2) {
			this.url = "";
		}
	}

	public final void start(final StatusCallback statusCallback) {
		this.statusCallback = statusCallback;
		final String path = this.context.getExternalFilesDir(null) + File.separator + "idapp.apk";
		// downloadTask is assigned before the thread starts, so the listener's null check sees a
		// live task from the first notification.
		this.downloadTask = new DownloadTask(this.context, this.url, path);//保存下载路径
		this.downloadTask.setObserver(new ApkDownloadListener(this));//下载进度
		this.downloadThread = new DownloadThread(this.downloadTask);
		this.downloadThread.start();
		if (this.channel == 0) {
		    DownloadDialog.show(this.context, ResourceUtil.getResourceId(this.context, "com_lenovo_pay_downloading_text"));
		} else if (this.channel == 1) {
			DownloadDialog.show(this.context, ResourceUtil.getResourceId(this.context, "com_lenovo_pay_zuk_downloading_text"));
		} else if(this.channel == 2){
			DownloadDialog.show(this.context, ResourceUtil.getResourceId(this.context, "com_lenovo_pay_moto_downloading_text"));
		} else {
			DownloadDialog.show(this.context, ResourceUtil.getResourceId(this.context, "com_lenovo_pay_downloading_text"));
		}
	}
}

/*
 * Serves as the positive-button action of the download-failure alert; onAction does nothing, so
 * the button starts no further work.
 */
package com.lenovo.pay.update;

import com.lenovo.pay.core.action.ActionCallback;

final class EmptyCallback extends ActionCallback {
	
	final ApkDownloader apkDownloader;

	EmptyCallback(final ApkDownloader downloader) {
		this.apkDownloader = downloader;
	}

	@Override
	public final void onAction() {
	}

}

/*
 * Holds one download's URL, target path and last percent. DownloadThread writes progress and
 * status into it from its worker thread, and each change is posted to the observer on the main
 * thread.
 */
package com.lenovo.pay.internal.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** One file to fetch from a URL into a path; its observer hears on the main looper. */
public final class DownloadTask {
    final String url;
    private final String filePath;
    private DownloadObserver observer;
    /**
     * volatile because the worker thread writes it while the main thread reads it.
     */
    private volatile int progress;

    public DownloadTask(Context context, String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public void setObserver(DownloadObserver observer) {
        this.observer = observer;
    }

    /** Percent done, 0-100. */
    public int getProgress() {
        return progress;
    }

    public String getFilePath() {
        return filePath;
    }

    void setProgress(int progress) {
        this.progress = progress;
        // Status 8 means progress. DownloadThread posts 0 and 1 directly through notifyStatus.
        notifyStatus(8);
    }

    void notifyStatus(final int status) {
        // The observer field is read when the runnable runs, not when it is posted, so an observer
        // set later still receives events already queued.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onStatusChanged(DownloadTask.this, status);
                }
            }
        });
    }
}

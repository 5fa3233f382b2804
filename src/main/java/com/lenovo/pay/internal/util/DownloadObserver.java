package com.lenovo.pay.internal.util;

/** Status of a download: 8 progress, 0 done, 1 failed. */
public interface DownloadObserver {
    /**
     * This runs on the main looper, once per percent change, then once with 0 or 1 at the end.
     */
    void onStatusChanged(DownloadTask task, int status);
}

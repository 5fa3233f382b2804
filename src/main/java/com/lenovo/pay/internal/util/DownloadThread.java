/*
 * Runs one download on its own thread. It opens the task's URL, copies the body to the task's file
 * in 8 KB chunks and reports whole-percent progress. It then posts status 0 or 1 to the task.
 */
package com.lenovo.pay.internal.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a DownloadTask's URL with GET; no URL, a status other than 200 or an IO error is a failure. */
public final class DownloadThread extends Thread {
    private final DownloadTask task;

    public DownloadThread(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // A null or empty URL becomes an IOException, so it ends in the same failure status as
            // a network error.
            if (task.url == null || task.url.length() == 0) {
                throw new IOException("no url");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            // 10-second limits for connecting and for each read. A timeout is an IOException and
            // therefore a failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // getContentLength is -1 when the server sends no length; progress is then never
                // reported, only the final status.
                long length = connection.getContentLength();
                long done = 0;
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(task.getFilePath());
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Reports only when the whole percent changes. With 1000 of 4000 bytes done,
                    // 1000*100/4000 = 25, and later chunks still at 25 post nothing. done is a
                    // long, so done*100 stays clear of int overflow.
                    if (length > 0 && done * 100 / length != task.getProgress()) {
                        task.setProgress((int) (done * 100 / length));
                    }
                }
                out.close();
                in.close();
            } finally {
                connection.disconnect();
            }
            // Status 0 is posted only after the whole body is written and the connection is
            // closed.
            task.notifyStatus(0);
        } catch (IOException e) {
            task.notifyStatus(1);
        }
    }
}

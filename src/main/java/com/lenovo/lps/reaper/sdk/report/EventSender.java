/*
 * send splits the events into chunks of the dispatch count for the first event's priority and
 * posts them one after another. It stops at the first failed chunk, so only a leading run of
 * events counts as sent and the caller can delete exactly those. post joins the events' wire
 * lines, sends them as a POST to the collector's /events path with the configured timeouts, and
 * gzips the body when the compress config asks for it.
 */
package com.lenovo.lps.reaper.sdk.report;

import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

/**
 * Posts events to the collector, one line each, as many per request as the dispatch
 * configuration gives for their priority, gzipped past the compress threshold.
 */
public final class EventSender {

    private static final String TAG = "EventSender";

    /** @return the number of events accepted before the first failed request */
    public int send(Event[] events) {
        Config config = Config.getInstance();
        // The whole batch uses the first event's priority, so the array must be non-empty.
        // PriorityLevel is turned into Priority by ordinal, so both enums must list their levels
        // in the same order.
        Priority prio = Priority.values()[events[0].getPriority().ordinal()];
        // A floor of 1 keeps a zero or negative dispatch count from looping forever without
        // advancing.
        int count = Math.max(1, config.getDispatchConfig().getDispatchCount(prio));
        int sent = 0;
        while (sent < events.length) {
            // With 25 events and a count of 10, the chunks are 0-10, 10-20 and 20-25. If the
            // second chunk fails, the method returns 10.
            int end = Math.min(sent + count, events.length);
            if (!post(Arrays.copyOfRange(events, sent, end), config)) {
                break;
            }
            sent = end;
        }
        return sent;
    }

    private boolean post(Event[] events, Config config) {
        HttpURLConnection conn = null;
        try {
            StringBuilder sb = new StringBuilder();
            for (Event event : events) {
                // Every line ends with a newline, the last one too.
                sb.append(event.toString()).append('\n');
            }
            byte[] body = sb.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(config.getCollectorUrl() + "/events").openConnection();
            // The same timeout, in milliseconds, covers both connect and read; 0 means waiting
            // without limit.
            conn.setConnectTimeout(config.getHttpTimeout());
            conn.setReadTimeout(config.getHttpTimeout());
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            // Compression is decided by the number of events, not by the body size.
            if (config.getCompressConfig().shouldCompress(events.length)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(bytes);
                gzip.write(body);
                // close finishes the gzip stream and writes its trailer, so it must come before
                // toByteArray.
                gzip.close();
                body = bytes.toByteArray();
                // Request headers must be set before getOutputStream connects.
                conn.setRequestProperty("Content-Encoding", "gzip");
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Only 200 counts as accepted; any other status fails the chunk.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            Logger.error(TAG, "post failed", e);
            return false;
        } finally {
            if (conn != null) {
                // Runs on both success and failure, releasing the connection.
                conn.disconnect();
            }
        }
    }
}

/*
 * Downloads name=value lines from the collector's /config path and replaces the configuration with
 * them. The whole reply is buffered before the configuration is reset, so a non-200 status or a
 * read error leaves the current values in place.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the configuration items from the collector, one name=value per line, and applies them
 * in place of the current ones. On a failure the current configuration stays.
 */
public final class SyncTask implements Runnable {

    private static final String TAG = "SyncTask";

    @Override
    public void run() {
        Config config = Config.getInstance();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(config.getCollectorUrl() + "/config").openConnection();
            // Both timeouts use the same configured value, in milliseconds as HttpURLConnection
            // expects.
            conn.setConnectTimeout(config.getHttpTimeout());
            conn.setReadTimeout(config.getHttpTimeout());
            // A non-200 status returns before anything is read or reset, and the finally block
            // still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn(TAG, "sync failed: " + conn.getResponseCode());
                return;
            }
            List<String> lines = new ArrayList<String>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
            reader.close();
            // The reset runs only after every line is buffered, so an IOException while reading
            // never reaches it.
            config.reset();
            for (String line : lines) {
                // Only the first '=' splits the line, so 'a=b=c' updates a to 'b=c'.
                int eq = line.indexOf('=');
                // eq > 0 drops lines with no '=' and lines with an empty name such as '=x'.
                if (eq > 0) {
                    config.update(line.substring(0, eq), line.substring(eq + 1));
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "sync failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

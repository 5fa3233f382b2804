/*
 * Diagnostic helpers that run a local command, resolve a host, probe an HTTP endpoint and read a
 * file; each reports failure through its return value (error text, -1 or null) rather than by
 * throwing.
 */
package com.lenovo.lps.reaper.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;

public final class CommonUtil {

    /** Runs the command (split at spaces) and gives its output with errors merged, or the failure text. */
    public static String execCommand(String command) {
        try {
            // Splitting on single spaces leaves quoted arguments ungrouped, and a double space
            // yields an empty argument; standard error is merged into the output.
            Process process = new ProcessBuilder(command.split(" ")).redirectErrorStream(true).start();
            // The output is read to its end before waitFor, so the child cannot stall on a full
            // pipe.
            String output = new String(readAll(process.getInputStream()), "UTF-8");
            process.waitFor();
            return output;
        } catch (Exception e) {
            // Failure text comes back in the same slot as output, so callers cannot tell the two
            // apart.
            return e.toString();
        }
    }

    /**
     * Keeps the output lines that contain word and joins them with newlines; no match gives an
     * empty string.
     */
    public static String execAndGrep(String command, String word) {
        StringBuilder sb = new StringBuilder();
        for (String line : execCommand(command).split("\n")) {
            if (line.contains(word)) {
                sb.append(sb.length() > 0 ? "\n" : "").append(line);
            }
        }
        return sb.toString();
    }

    public static String lookupNameServer(String host) {
        try {
            StringBuilder sb = new StringBuilder();
            // Joins every resolved address with commas, so two addresses give 'a1,a2'; on failure
            // the exception text is returned.
            for (InetAddress address : InetAddress.getAllByName(host)) {
                sb.append(sb.length() > 0 ? "," : "").append(address.getHostAddress());
            }
            return sb.toString();
        } catch (Exception e) {
            return e.toString();
        }
    }

    public static int checkHttp(String host) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("http://" + host + "/").openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Returns the status code; -1 stands for any IOException, such as a connect timeout
            // after 5000 ms.
            return conn.getResponseCode();
        } catch (IOException e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            // Null signals a read failure.
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the loop; the stream is closed afterwards.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}

/*
 * Collects extra name/value parameters in insertion order and renders them as one URL-encoded
 * query string. Event stores that string and appends it to its own wire line.
 */
package com.lenovo.lps.reaper.sdk.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParamMap {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    /**
     * The key becomes index, colon, key; put(3, "k", "v") stores "3:k". Repeating the same index
     * and key replaces the value but keeps the original position.
     */
    public void put(int index, String key, String value) {
        params.put(index + ":" + key, value);
    }

    public void putExtra(String name, String value) {
        params.put(name, value);
    }

    public static String encode(String v) {
        try {
            return URLEncoder.encode(v == null ? "" : v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys are encoded too, so put(1, "a", "x y") renders as 1%3Aa=x+y.
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }
}

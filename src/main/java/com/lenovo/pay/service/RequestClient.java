/*
 * Sends each request as a JSON POST to the pay server and fills a response object from the JSON
 * answer. send runs post on a new thread, then delivers the filled response on the main looper.
 * post builds the body by reflection from the request's declared fields and takes the base address
 * from a system property. Any exception in post or fill becomes code 9, so the callback also hears
 * about failures.
 */
package com.lenovo.pay.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.pay.service.bean.request.BalanceRequest;
import com.lenovo.pay.service.model.response.BalanceResponse;
import com.lenovo.pay.service.model.response.ResponseBase;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * JSON over HTTP to the pay server named by the setting pay.server.url. A request bean is sent
 * with its fields as keys.
 */
public final class RequestClient {
    /**
     * Eager singleton with no fields besides itself, so sharing it across threads needs no
     * locking.
     */
    private static final RequestClient instance = new RequestClient();

    public static RequestClient getInstance() {
        return instance;
    }

    public void sendRequest(Context context, BalanceRequest request, ResponseCallback callback) {
        // A fresh BalanceResponse per call, because send fills the response object in place.
        send("balance", request, new BalanceResponse(), callback);
    }

    /**
     * Posts on a worker and hands the filled response to the callback on the main thread; a failed
     * call gives code 9 with an empty message.
     */
    public void send(final String path, final Object request, final ResponseBase response,
            final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // fill throws JSONException when the answer lacks an integer "code". That
                    // lands in the same catch as network errors.
                    response.fill(post(path, request));
                } catch (Exception e) {
                    // Code 9 with an empty message marks a call that did not complete.
                    response.setCode(9);
                    response.setMessage("");
                }
                // Posting to the main looper lets the callback touch views. It runs after success
                // and after failure alike.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }.start();
    }

    /** Posts the request to the setting's URL plus path and returns the answer. Blocks. */
    public static JSONObject post(String path, Object request) throws Exception {
        JSONObject body = new JSONObject();
        // Only fields declared on the request's own class are sent, not inherited ones, and
        // synthetic fields are skipped. Each field name becomes a JSON key. A null value leaves
        // the key out, since JSONObject.put with null removes it.
        for (Field field : request.getClass().getDeclaredFields()) {
            if (!field.isSynthetic()) {
                field.setAccessible(true);
                body.put(field.getName(), field.get(request));
            }
        }
        // A slash is added between base and path only when the base lacks one: base ".../api" with
        // path "pay" and base ".../api/" with path "pay" both give ".../api/pay".
        String base = System.getProperty("pay.server.url", "http://127.0.0.1:18093/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base.endsWith("/") ? base + path
                : base + "/" + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // setDoOutput switches the connection to POST. The body is the JSON text encoded as
            // UTF-8.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws IOException for HTTP error statuses, so a 4xx or 5xx answer
            // ends up as code 9 in send.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}

package com.lenovo.lsf.lenovoid.api;

import java.nio.charset.StandardCharsets;

/**
 * Public status code and raw body of an HTTP reply.
 */
public final class HttpResponse {
    public int statusCode;
    public byte[] body;

    public String getBodyAsString() {
        // body must be set before this call; it is decoded as UTF-8.
        return new String(body, StandardCharsets.UTF_8);
    }

    public byte[] getBytes() {
        return body;
    }
}

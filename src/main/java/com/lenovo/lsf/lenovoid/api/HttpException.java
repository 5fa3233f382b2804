package com.lenovo.lsf.lenovoid.api;

/**
 * Checked exception that carries only a message.
 */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}

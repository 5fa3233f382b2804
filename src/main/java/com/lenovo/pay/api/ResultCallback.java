package com.lenovo.pay.api;

/** End of an order renewal with the server's code. */
public interface ResultCallback {
    void onResult(int code);
}

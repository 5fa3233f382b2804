package com.lenovo.pay.api;

/** End of the cashier load; status 0 means loaded. */
public interface LoadCallback {
    /**
     * Any other status is the server's code, or 9 when the request failed.
     */
    void onLoaded(int status);
}

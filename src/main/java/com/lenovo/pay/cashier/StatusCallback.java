package com.lenovo.pay.cashier;

/** Result of a balance refresh (a boxed code) or of a server call (its response). */
public interface StatusCallback {
    /**
     * The result is typed Object, so each receiver casts it to what it asked for.
     */
    void onResult(Object result);
}

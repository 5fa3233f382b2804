package com.lenovo.lsf.lenovoid;

/**
 * Callback that reports whether authentication succeeded, along with its data string.
 */
public interface OnAuthenListener {
    void onFinished(boolean success, String data);
}

package com.lenovo.lsf.lenovoid;

/**
 * Callback with no arguments, for the end of a logout.
 */
public interface OnLogoutFinishListener {
    void onLogoutFinish();
}

package com.lenovo.lsf.lenovoid;

/**
 * Callback with no arguments, for the end of initialisation.
 */
public interface OnInitFinishListener {
    void onInitFinish();
}

package com.lenovo.lsf.lenovoid;

/**
 * Callback that receives the profile as a UkiInfo.
 */
public interface OnUkiInfoListener {
    void onResult(UkiInfo ukiInfo);
}

package com.lenovo.pay.api;

/** End of the account-app install check: 1 installed, 0 the wait timed out. */
public interface IApkCheckResultCallback {
    void onResult(int result);
}

package com.lenovo.pay.service;

import android.app.Activity;

import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.service.model.response.ResponseBase;

/** Receives a server answer on the main thread; the second form shows a progress dialog first. */
public abstract class ResponseCallback {
    public ResponseCallback() {
    }

    /**
     * The dialog shows as soon as the callback is built, before the request is sent, and nothing
     * here dismisses it.
     */
    public ResponseCallback(Activity activity, int messageId) {
        ProgressDialog.show(activity, messageId);
    }

    public abstract void onResponse(ResponseBase response);
}

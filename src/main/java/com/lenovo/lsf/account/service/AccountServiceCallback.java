package com.lenovo.lsf.account.service;

import android.os.Binder;
import android.os.IBinder;

/** Binder base of the SDK's AccountServiceListener. */
public abstract class AccountServiceCallback extends Binder implements AccountServiceListener {

    /**
     * The listener crosses processes as this binder.
     */
    public IBinder asBinder() {
        return this;
    }
}

/*
 * Binder base for the account service that turns an IBinder back into the interface only when it
 * lives in the same process.
 */
package com.lenovo.lsf.account.service;

import android.os.Binder;
import android.os.IBinder;

/** Service side of AccountServiceProxy; in-process binders only. */
public abstract class AccountServiceStub extends Binder implements AccountServiceProxy {

    public static final String DESCRIPTOR = "com.lenovo.lsf.account.service.AccountServiceProxy";

    public AccountServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static AccountServiceProxy asInterface(IBinder binder) {
        // queryLocalInterface gives null for a binder from another process, so this returns null
        // then; binder must not be null.
        return (AccountServiceProxy) binder.queryLocalInterface(DESCRIPTOR);
    }

    public IBinder asBinder() {
        return this;
    }
}

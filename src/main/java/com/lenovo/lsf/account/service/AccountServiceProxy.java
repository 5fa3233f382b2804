package com.lenovo.lsf.account.service;

import android.os.IInterface;
import android.os.RemoteException;

/** The account app's service, as bound by the SDK. */
public interface AccountServiceProxy extends IInterface {
    /**
     * The listener's binder is what the service receives.
     */
    void registerCallback(AccountServiceListener listener) throws RemoteException;
}

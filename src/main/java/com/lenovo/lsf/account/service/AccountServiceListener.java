package com.lenovo.lsf.account.service;

import android.os.IInterface;
import android.os.RemoteException;

/** The SDK's callback that the account app's service hands the profile to. */
public interface AccountServiceListener extends IInterface {
    /**
     * A binder call, so it may throw RemoteException.
     */
    void onUkiResult(UkiResult result) throws RemoteException;
}

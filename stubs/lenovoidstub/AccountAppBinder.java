/*
 * Stand-in for the system account app's profile service (package com.lenovo.lsf), which is another
 * program and absent here. A test registers this binder through Robolectric for the service intent;
 * on registerCallback it hands the profile it was given to the SDK's callback.
 */
package lenovoidstub;

import android.os.RemoteException;

import com.lenovo.lsf.account.service.AccountServiceListener;
import com.lenovo.lsf.account.service.AccountServiceStub;
import com.lenovo.lsf.account.service.UkiResult;

public class AccountAppBinder extends AccountServiceStub {
    private final String alias;
    private final String gender;
    private final String avatarPath;

    public AccountAppBinder(String alias, String gender, String avatarPath) {
        this.alias = alias;
        this.gender = gender;
        this.avatarPath = avatarPath;
    }

    @Override
    public void registerCallback(AccountServiceListener listener) throws RemoteException {
        listener.onUkiResult(new UkiResult(null, alias, gender, avatarPath));
    }
}

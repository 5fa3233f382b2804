package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;

/**
 * Static facade the pay part calls; each method hands on to UserAuthManager.
 */
public final class LenovoIDApi {

    /**
     * No instances can be made; every member is static.
     */
    private LenovoIDApi() {
    }

    public static LOGIN_STATUS getStatus(Context context) {
        return UserAuthManager.getLoginStatus(context);
    }

    public static String getStData(Context context, String realm, boolean forceRefresh) {
        // Passes null for both the listener and the bundle, so the result comes only through the
        // return value.
        return UserAuthManager.getStData(context, realm, forceRefresh, null, null);
    }

    public static void getStDataByQuickLogin(Context context, String realm, OnAuthenListener listener,
            boolean forceRefresh, Bundle bundle) {
        // The argument order differs from this method's own, because forceRefresh moves before
        // listener.
        UserAuthManager.getStDataByQuickLogin(context, realm, forceRefresh, listener, bundle);
    }

    public static String getUserName(Context context) {
        return UserAuthManager.getAccount(context);
    }
}

/*
 * Base for account authenticator screens; each subclass supplies its app name.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;

public abstract class BaseActivity extends AccountAuthenticatorActivity {
    public abstract String getAppName();
}

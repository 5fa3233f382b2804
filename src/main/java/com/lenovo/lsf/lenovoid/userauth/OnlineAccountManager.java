/*
 * Reads the sign-in state and tickets held by the system account app through AccountManager,
 * always working on the first account of one fixed type. The state getters look that account up
 * anew on each call. getStData asks AccountManager for an auth token whose type is the realm, then
 * either waits on the returned future or hands the result to the listener.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

/**
 * The account state kept by the system account app, read through AccountManager.
 */
final class OnlineAccountManager {

	private static final String TYPE = "com.lenovo.lsf.account";

	/**
	 * Null when no account of the type exists; with several, the first entry of the array wins.
	 */
	private static Account first(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(TYPE);
		return accounts.length > 0 ? accounts[0] : null;
	}

	static int getLoginState(Context context) {
		return first(context) != null ? 2 : 1;
	}

	static String getAccount(Context context) {
		Account account = first(context);
		return account == null ? null : account.name;
	}

	/**
	 * forceRefresh is not read; the value is the named key of the first account's user data, or
	 * null with no account.
	 */
	static String getUserField(Context context, String forceRefresh, String field) {
		Account account = first(context);
		return account == null ? null : AccountManager.get(context).getUserData(account, field);
	}

	static String getSecureToken(Context context, String account) {
		try {
			// The token type is "TgtData" and notifyAuthFailure is false, so no notification is
			// raised; the call blocks until the token arrives, and any exception gives null.
			return AccountManager.get(context).blockingGetAuthToken(new Account(account, TYPE), "TgtData", false);
		} catch (Exception e) {
			return null;
		}
	}

	/** With a listener the token goes to it and null is returned; without one this call waits for it. */
	static String getStData(Context context, String realm, boolean force, final OnAuthenListener listener,
			Bundle bundle) {
		Account account = first(context);
		if (account == null) {
			if (listener != null)
				listener.onFinished(false, "USS-0x0202");
			return null;
		}
		// With no listener no callback is passed, so the result is read only from the future
		// further down.
		AccountManagerCallback<Bundle> callback = listener == null ? null : new AccountManagerCallback<Bundle>() {
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					Bundle result = future.getResult();
					String token = result.getString(AccountManager.KEY_AUTHTOKEN);
					// With no token the listener gets the error code as a decimal string; getInt
					// gives 0 when the code is absent.
					listener.onFinished(token != null, token != null ? token
							: String.valueOf(result.getInt(AccountManager.KEY_ERROR_CODE)));
				} catch (Exception e) {
					listener.onFinished(false, "USS-0x1000");
				}
			}
		};
		// A null handler makes AccountManager run the callback on the main thread.
		AccountManagerFuture<Bundle> future = AccountManager.get(context).getAuthToken(account, realm, bundle,
				false, callback, null);
		if (listener != null)
			return null;
		try {
			// getResult blocks until the token arrives, so this path must run off the main thread.
			return future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
		} catch (Exception e) {
			return null;
		}
	}
}

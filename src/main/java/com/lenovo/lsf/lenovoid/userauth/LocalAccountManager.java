package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.ServerUrlConfig;
import com.lenovo.lsf.lenovoid.api.UserIdentityInfo;
import com.lenovo.lsf.lenovoid.data.AccountCache;
import com.lenovo.lsf.lenovoid.ui.WebViewActivity;
import com.lenovo.lsf.lenovoid.utils.UserInfoCache;

/**
 * The account state kept by this app when the system account app is absent: the current account,
 * its TGT and its STs per realm in AccountCache, got from the sign-in server or its sign-in page.
 */
final class LocalAccountManager {

	/** 2 when a TGT is cached for the current account, else 1. */
	static int getLoginState(Context context) {
		// The state depends only on whether a TGT is cached for the current account. No server
		// call is made.
		return getSecureToken(context, getAccount(context)) != null ? 2 : 1;
	}

	static String getAccount(Context context) {
		return AccountCache.getAccount(context);
	}

	static String getUserField(Context context) {
		return UserInfoCache.getInstance().getAccountId();
	}

	static String getServiceToken(Context context, String account, String realm) {
		return AccountCache.get(context, realm, account);
	}

	static String getSecureToken(Context context, String account) {
		return AccountCache.get(context, "TgtData", account);
	}

	/** The cached ST for the realm unless forced, else a new one from the server; null on an error. */
	static String getStData(Context context, String realm, boolean force) {
		String account = getAccount(context);
		// With force set, the cache is skipped and the server is asked even when an ST is cached.
		String st = force ? null : getServiceToken(context, account, realm);
		if (st == null) {
			st = LenovoIdServerApi.getStData(context, realm, account);
			// A reply starting with "USS-" is taken as an error code. Nothing is cached and null
			// is returned.
			if (st.startsWith("USS-"))
				return null;
			// The new ST is saved with no ttl, stamped with the current time in seconds.
			AccountCache.saveAccount(context, account, realm, st, null, now());
		}
		return st;
	}

	static void authenticateWithToken(final Context context, final String realm, final String token,
			final OnAuthenListener listener) {
		// The server calls run on a new thread, so the listener is called on that thread.
		new Thread() {
			public void run() {
				String tgt = LenovoIdServerApi.addAccountByToken(context, realm, token);
				// On an error, the "USS-" code itself goes to the listener as the data.
				if (tgt.startsWith("USS-")) {
					listener.onFinished(false, tgt);
					return;
				}
				// The reply is read as "TGT:ttl": t[0] is the TGT and t[1] its ttl.
				String[] t = tgt.split(":");
				saveLogin(context, realm, token, null, t[0], t[1]);
				// Forced, so the ST comes from the server with the new TGT rather than from the
				// token just cached.
				String st = getStData(context, realm, true);
				listener.onFinished(st != null, st);
			}
		}.start();
	}

	/**
	 * With a cached TGT the ST comes from the server; without one the sign-in page opens and hands
	 * its tickets ("ST:ttl:TGT:ttl") back through WebViewActivity's listener.
	 */
	static void requestStData(final Context context, final String realm, final OnAuthenListener listener,
			final boolean force, Bundle bundle) {
		// A cached TGT is enough to ask the server, so no sign-in page is shown.
		if (getLoginState(context) == 2) {
			new Thread() {
				public void run() {
					String st = getStData(context, realm, force);
					listener.onFinished(st != null, st);
				}
			}.start();
			return;
		}
		WebViewActivity.setAuthenListener(new OnAuthenListener() {
			public void onFinished(boolean success, String data) {
				// Only a successful four-field reply is cached. Any other reply still goes to the
				// listener unchanged.
				String[] t = success ? data.split(":") : new String[0];
				if (t.length == 4)
					saveLogin(context, realm, t[0], t[1], t[2], t[3]);
				listener.onFinished(success, data);
			}
		});
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", ServerUrlConfig.getUrl(context, "uss") + "webauth/login?realm=" + realm);
		// NEW_TASK is needed because the context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UserAuthManager.startIntent(context, intent);
	}

	/** Caches a sign-in: the tickets carry no name, so the account comes from the TGT's user info. */
	static void saveLogin(Context context, String realm, String st, String stTtl, String tgt, String tgtTtl) {
		UserIdentityInfo info = LenovoIdServerApi.getUserInfoByTgt(context, null, tgt);
		String account = info.getUserName();
		// One time stamp is shared by the ST and the TGT entries.
		String time = now();
		AccountCache.saveAccount(context, account, realm, st, stTtl, time);
		AccountCache.putValue(context, "TgtData", tgt, account);
		AccountCache.putValue(context, "TgtDatattl", tgtTtl, account);
		AccountCache.putValue(context, "TgtDatatime", time, account);
		UserInfoCache.getInstance().setAccountId(info.getAccountId());
		UserInfoCache.getInstance().setNickname(LenovoIdServerApi.getUkiUserInfo(context, realm, st).getAlias());
	}

	private static String now() {
		// Seconds since the epoch: 1700000000123 ms gives "1700000000".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}

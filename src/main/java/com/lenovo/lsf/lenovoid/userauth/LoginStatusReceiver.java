/*
 * Handles the user status broadcast registered by UserAuthManager.init; when the status extra
 * parses to 1, it asks the UserAuthManager singleton to fire its logout listener.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.analytics.SdkHelper;
import com.lenovo.lsf.lenovoid.util.LogUtil;

final class LoginStatusReceiver extends BroadcastReceiver {
	LoginStatusReceiver() {	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("android.intent.action.LENOVOUSER_STATUS".equals(intent
				.getAction())) {
			
			SdkHelper.init(context);
			
			int status;
			try {
				// A missing extra also lands here, since parseInt(null) throws
				// NumberFormatException, so such broadcasts are dropped.
				status = Integer.parseInt(intent.getStringExtra("status"));
			} catch (NumberFormatException e) {
				return;
			}
			LogUtil.info("UserAuthManager", status
					+ "--state");
			// status 1 means the user has logged out
			if (status == 1)
				UserAuthManager.getInstance().notifyLogout();
		}
	}
}

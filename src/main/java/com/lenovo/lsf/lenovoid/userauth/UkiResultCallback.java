/*
 * Receives the uki result from the remote account service, releases the binding that
 * UserAuthManager.fetchUkiInfo set up, and hands the converted UkiInfo to the owner's ukiListener.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lenovo.lsf.account.service.AccountServiceCallback;
import com.lenovo.lsf.account.service.UkiResult;
import com.lenovo.lsf.lenovoid.UkiInfo;

final class UkiResultCallback extends AccountServiceCallback {
	
	final UserAuthManager owner;

	UkiResultCallback(UserAuthManager userAuthManager) {
		this.owner = userAuthManager;
	}

	@Override
	public final void onUkiResult(UkiResult result) {

		synchronized (this.owner) {
			if (this.owner.context != null) {
				// With no remoteService, unbinding is skipped; the fields are cleared either way,
				// so the next fetch starts with no stale binding.
				if ((this.owner.serviceConnection != null)
						&& (this.owner.remoteService != null)) {
					try {
						this.owner.context
								.unbindService(this.owner.serviceConnection);
					} catch (Exception e) {
					}
				}
				this.owner.serviceConnection = null;
				this.owner.remoteService = null;
				this.owner.context = null;
			}
		}

		UkiInfo ukiInfo=new UkiInfo();
		ukiInfo.setErrorCode(result.getErrorCode());
		ukiInfo.setAlias(result.getAlias());
		ukiInfo.setGender(result.getGender());

		String avatarPath = result.getAvatarPath();
		if (!TextUtils.isEmpty(avatarPath)) {
			ukiInfo.setAvatar(BitmapFactory.decodeFile(avatarPath));
		}

		// The listener is read under the owner's lock because fetchUkiInfo sets it from another
		// thread.
		synchronized (this.owner) {
			if (this.owner.ukiListener != null)
				this.owner.ukiListener.onResult(ukiInfo);
		}

	}

}

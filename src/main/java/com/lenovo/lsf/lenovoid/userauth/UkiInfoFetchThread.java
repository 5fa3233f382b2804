/*
 * Fetches the user's alias, gender and avatar on a background thread; UserAuthManager.fetchUkiInfo
 * starts it when no system account is available. It obtains an stdata token, calls the alias
 * endpoint, then the image endpoint, and builds one UkiInfo. The avatar is read from a PNG cached
 * under files/.lenovo/ when the stored version matches the server's; otherwise it is downloaded,
 * saved and its version recorded. Each result, error or success, reaches the listener on this
 * worker thread, not the caller's.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.lenovo.lsf.lenovoid.api.ImageInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.UserAliasResponse;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;
import com.lenovo.lsf.lenovoid.utils.PreferenceStore;

import java.io.File;

final class UkiInfoFetchThread extends Thread {
	final UserAuthManager owner;
	final Context context;
	final String realm;
	final OnUkiInfoListener listener;

	UkiInfoFetchThread(UserAuthManager userAuthManager, Context context,
			String realm, OnUkiInfoListener listener) {
		this.owner = userAuthManager;
		this.context = context;
		this.realm = realm;
		this.listener = listener;
	}

	public final void run() {
		// Tries the cached stdata first and forces a refresh only when that comes back empty,
		// saving a round trip in the common case.
		String stdata = UserAuthManager.getStData(context, realm, false,
				null, null);
		if (TextUtils.isEmpty(stdata)) {
			stdata = UserAuthManager.getStData(context, realm, true, null,
					null);
		}
		UkiInfo ukiinfo = new UkiInfo();
		UserAliasResponse aliasResponse = LenovoIdServerApi.getUkiUserInfo(
				context, realm, stdata);
		String errorCode = aliasResponse.getErrorCode();
		if (!TextUtils.isEmpty(errorCode)) {
			// on USS-0540 retry once with a force-refreshed stdata
			if ("USS-0540".equalsIgnoreCase(errorCode)) {
				stdata = UserAuthManager.getStData(context, realm, true,
						null, null);
				aliasResponse = LenovoIdServerApi.getUkiUserInfo(context,
						realm, stdata);
				errorCode = aliasResponse.getErrorCode();
				if (!TextUtils.isEmpty(errorCode)) {
					ukiinfo.setErrorCode(errorCode);
					this.listener.onResult(ukiinfo);
					return;
				}
			} else {
				ukiinfo.setErrorCode(errorCode);
				this.listener.onResult(ukiinfo);
				return;
			}
		}
		ImageInfo imageInfo = LenovoIdServerApi.getImageInfo(this.context,
				this.realm, stdata);
		errorCode = imageInfo.getErrorCode();
		if (!TextUtils.isEmpty(errorCode)) {
			ukiinfo.setErrorCode(errorCode);
			this.listener.onResult(ukiinfo);
		} else {
			ukiinfo.setAlias(aliasResponse.getAlias());
			ukiinfo.setGender(aliasResponse.getGender());
			String portraitUrl = imageInfo.getUrl();
			String account = UserAuthManager.getAccount(this.context);
			PreferenceStore preferenceStore = new PreferenceStore(this.context);
			Bitmap bitmap = null;
			// The default "" never matches a non-empty server version, and equalsIgnoreCase(null)
			// is false, so a first run or a null version takes the download branch below.
			if (preferenceStore.getString("protrait_version", "").equalsIgnoreCase(
					imageInfo.getVersion())) {
				if (new File(this.context.getApplicationContext()
						.getFilesDir().getAbsolutePath()
						+ "/.lenovo/"
						+ account + ".png").exists()) {
					bitmap = BitmapFactory.decodeFile(this.context
							.getApplicationContext().getFilesDir()
							.getAbsolutePath()
							+ "/.lenovo/"
							+ account
							+ ".png");
				} else if (!TextUtils.isEmpty(portraitUrl)) {
					Bitmap imageBitmap = NetworkUtil.downloadBitmap(portraitUrl);
					NetworkUtil.saveBitmap(imageBitmap, account, this.context);
					bitmap = null;
				}
			} else if (!TextUtils.isEmpty(portraitUrl)) {
				Bitmap imageBitmap = NetworkUtil.downloadBitmap(portraitUrl);
				NetworkUtil.saveBitmap(imageBitmap, account, this.context);
				preferenceStore.putString("protrait_version", imageInfo.getVersion());
				bitmap = imageBitmap;
			}
			if (bitmap != null) {
				ukiinfo.setAvatar(bitmap);
			}

			this.listener.onResult(ukiinfo);
		}
	}
}

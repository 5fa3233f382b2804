/*
 * Binding callback for the remote account service: on connect it registers the owner's callback so
 * the service can deliver the uki result, and on failure it reports USS-0x1000.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lenovo.lsf.account.service.AccountServiceStub;
import com.lenovo.lsf.lenovoid.UkiInfo;

final class UkiServiceConnection implements ServiceConnection {
	
	/**
	 * Assigned by fetchUkiInfo before bindService; every method locks on it, so it must not be
	 * null when the system calls back.
	 */
	UserAuthManager owner;

	UkiServiceConnection() {
	}

	public final void onServiceConnected(ComponentName name,
			IBinder binder) {

		synchronized (this.owner) {
			this.owner.remoteService = AccountServiceStub
					.asInterface(binder);
			try {
				this.owner.remoteService.registerCallback(this.owner.callback);
			} catch (RemoteException e) {
				this.owner.disconnectService();

				if (this.owner.ukiListener != null) {
					UkiInfo ukiInfo = new UkiInfo();
					ukiInfo.setErrorCode("USS-0x1000");
					this.owner.ukiListener.onResult(ukiInfo);
				}
			}
		}

	}

	public final void onServiceDisconnected(ComponentName name) {

		synchronized (this.owner) {
			this.owner.remoteService = null;
		}
	}
	
}

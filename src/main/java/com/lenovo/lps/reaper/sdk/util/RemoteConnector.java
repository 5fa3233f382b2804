/*
 * Lets callers bind to the RemoteReporter service and wait under this object's lock until its
 * binder arrives.
 */
package com.lenovo.lps.reaper.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.remote.service.RemoteReporter;

/** Binds to the reporting service in another process and holds its reporter. */
public final class RemoteConnector implements ServiceConnection {
    private static RemoteConnector instance = new RemoteConnector();
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; null means not connected.
     */
    private RemoteReporter reporter;
    /**
     * Stays true after a disconnect, so later connect calls wait without binding again.
     */
    private boolean bound = false;

    public static RemoteConnector getInstance() {
        return instance;
    }

    /** Binds once, then waits up to 5 s for the reporter. */
    public synchronized void connect() throws InterruptedException {
        if (reporter != null) {
            return;
        }
        Context context = Config.getInstance().getContext();
        Intent intent = new Intent(RemoteReporter.class.getName());
        // With no resolvable service, connect returns at once and the reporter stays null.
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            return;
        }
        if (!bound) {
            intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            // The bindService result is kept, so a failed bind is retried on the next call.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
        // wait releases the lock so the synchronized onServiceConnected can run and wake this
        // thread; callers must still check getReporter for null.
        wait(5000);
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        reporter = RemoteReporter.Stub.asInterface(binder);
        // Wakes every thread waiting in connect.
        notifyAll();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        reporter = null;
    }

    public synchronized RemoteReporter getReporter() {
        return reporter;
    }
}

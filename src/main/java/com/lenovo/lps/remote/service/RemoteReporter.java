/*
 * Binder interface that sends one event string to a reporting service and gets back a boolean.
 * Stub is the receiving side and Proxy the calling side. Both must handle the parcel in the same
 * order: the interface token and the event string, then a no-exception header and an int.
 */
package com.lenovo.lps.remote.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The interface of the reporting service, which runs in another process. */
public interface RemoteReporter extends IInterface {

    boolean report(String event) throws RemoteException;

    abstract class Stub extends Binder implements RemoteReporter {
        /**
         * Proxy writes this token and onTransact checks it, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.lenovo.lps.remote.service.RemoteReporter";
        static final int TRANSACTION_REPORT = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object so that queryLocalInterface with the descriptor returns it
            // within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteReporter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Within the same process the stub itself comes back and calls skip parceling;
            // otherwise a Proxy wraps the binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteReporter) {
                return (RemoteReporter) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_REPORT) {
                // A token mismatch makes enforceInterface throw SecurityException.
                data.enforceInterface(DESCRIPTOR);
                boolean result = report(data.readString());
                reply.writeNoException();
                // The boolean travels as the int 1 or 0.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements RemoteReporter {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean report(String event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(event);
                    // Flags 0 make the call synchronous, blocking until the reply is filled.
                    remote.transact(TRANSACTION_REPORT, data, reply, 0);
                    // Rethrows any exception written by the remote side before the result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels return to the pool on every path.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

/*
 * Defines a one-method Binder callback that carries an int result between processes, following the
 * AIDL stub and proxy pattern. The receiving side subclasses Stub. asInterface hands back that
 * same object when the binder is local and wraps a remote binder in Proxy otherwise.
 * Proxy.onResult writes the interface token and the int, then sends transaction 1. Stub.onTransact
 * checks the token, reads the int and calls onResult, then writes the no-exception reply that the
 * proxy reads back.
 */
package com.obtazo.swiftlink.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CommonResultListener extends IInterface {

    void onResult(int result) throws RemoteException;

    public static abstract class Stub extends Binder implements CommonResultListener {

        private static final String DESCRIPTOR = "com.obtazo.swiftlink.service.CommonResultListener";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface on it return
            // itself, which is how asInterface skips the proxy for an in-process caller.
            this.attachInterface(this, "com.obtazo.swiftlink.service.CommonResultListener");
        }

        public static CommonResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A null result means the binder lives in another process, so the call must go
                // through Proxy and a Parcel.
                IInterface iin = obj.queryLocalInterface("com.obtazo.swiftlink.service.CommonResultListener");
                return (CommonResultListener)(iin != null && iin instanceof CommonResultListener?
                        (CommonResultListener)iin : new Proxy(obj));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    // Rejects a parcel whose leading token differs from the one Proxy writes in
                    // onResult.
                    data.enforceInterface("com.obtazo.swiftlink.service.CommonResultListener");
                    this.onResult(data.readInt());
                    // The reply is written only after onResult returns, so a caller using flag 0
                    // blocks until the callback has finished.
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // For this code the stub answers with its descriptor string alone and reads
                    // nothing from the request.
                    reply.writeString("com.obtazo.swiftlink.service.CommonResultListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements CommonResultListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void onResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.obtazo.swiftlink.service.CommonResultListener");
                    data.writeInt(result);
                    // Flag 0 makes the call synchronous, and readException rethrows any exception
                    // that the other side reported in the reply.
                    mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are recycled in finally, so they are
                    // returned even when transact throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return "com.obtazo.swiftlink.service.CommonResultListener";
            }
        }
    }
}

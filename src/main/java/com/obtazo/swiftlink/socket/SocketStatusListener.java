/*
 * Binder interface for delivering socket status changes across processes. Stub is the receiving
 * side: it unpacks incoming transactions and calls onStatusChanged. Proxy is the sending side: it
 * packs the two arguments into a Parcel. asInterface returns the local object when the binder
 * lives in the same process and wraps it in a Proxy otherwise.
 */
package com.obtazo.swiftlink.socket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SocketStatusListener extends IInterface {

    void onStatusChanged(SocketStatus status, SocketError error) throws RemoteException;

    abstract class Stub extends Binder implements SocketStatusListener {

        private static final String DESCRIPTOR = "com.obtazo.swiftlink.socket.SocketStatusListener";

        /**
         * The only call code; Proxy sends it and onTransact matches it.
         */
        static final int TRANSACTION_onStatusChanged = (IBinder.FIRST_CALL_TRANSACTION);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SocketStatusListener asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof SocketStatusListener))) {
                return ((SocketStatusListener)iin);
            }
            return new SocketStatusListener.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers descriptor queries; unknown codes fall to Binder's
            // default handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    SocketStatus _arg0;
                    // Each argument is preceded by a presence int from Proxy: 0 means null,
                    // anything else means an ordinal follows, so the reads must match the writes
                    // in order.
                    if ((0!=data.readInt())) {
                        _arg0 = SocketStatus.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    SocketError _arg1;
                    if (0!=data.readInt()) {
                        _arg1 = SocketError.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onStatusChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Caller-side stub used when the listener lives in another process.
         */
        private static class Proxy implements SocketStatusListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStatusChanged(SocketStatus status, SocketError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token lets enforceInterface on the receiving side reject a transaction
                    // meant for another interface.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((null!=status)) {
                        _data.writeInt(1);
                        status.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    if ((null!=error)) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a synchronous call that blocks until the receiver
                    // returns; readException then rethrows any exception the receiver reported.
                    mRemote.transact(Stub.TRANSACTION_onStatusChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }
    }
}

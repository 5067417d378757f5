/*
 * Declares a one-method Binder interface that carries a nullable ClientInfo between processes, in
 * the shape AIDL generates. Stub is the receiving side: it checks the interface token, rebuilds
 * the argument from the parcel and calls its own onDeviceChanged. Proxy is the sending side: it
 * writes the token, a presence flag and the client, then blocks in transact until it reads the
 * reply's exception status. asInterface chooses between them, handing back the local object when
 * the binder lives in this process and a Proxy otherwise.
 */
package com.obtazo.swiftlink.pair;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obtazo.swiftlink.pair.entity.ClientInfo;

public interface DeviceChangeListener extends IInterface {
    void onDeviceChanged(ClientInfo client) throws RemoteException;

    abstract class Stub extends Binder implements DeviceChangeListener {
        private static final String DESCRIPTOR = "com.obtazo.swiftlink.pair.DeviceChangeListener";

        /**
         * Both sides must use the same code; it is the first code available to user transactions.
         */
        static final int TRANSACTION_onDeviceChanged = (FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. The constructor attached this Stub under DESCRIPTOR, so a
         * same-process binder returns itself here and calls skip parcelling entirely.
         */
        public static DeviceChangeListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof DeviceChangeListener))) {
                return ((DeviceChangeListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor, so a caller can
                // check which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return (true);
                }
                case TRANSACTION_onDeviceChanged: {
                    // Rejects a parcel whose leading token differs from DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    ClientInfo _arg0;
                    // The flag int says whether a client follows: 0 means null, anything else
                    // means a ClientInfo. This mirrors the order Proxy writes them in.
                    if ((0 != data.readInt())) {
                        _arg0 = ClientInfo.CREATOR
                                .createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onDeviceChanged(_arg0);
                    // Writing an empty exception header lets the caller's readException return
                    // normally.
                    reply.writeNoException();
                    return (true);
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements DeviceChangeListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDeviceChanged(ClientInfo client)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because the Stub's enforceInterface reads it before
                    // anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((client != null)) {
                        _data.writeInt(1);
                        client.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a synchronous call, so this thread waits until the remote
                    // side returns.
                    mRemote.transact(
                            Stub.TRANSACTION_onDeviceChanged, _data,
                            _reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Runs in finally, so both parcels go back to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

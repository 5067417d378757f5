/*
 * Defines a one-method callback that passes an AccountInfo, or null, across processes through a
 * Binder. Stub is the receiving side: onTransact checks the interface token, reads the argument
 * and calls the implementation's onAccountChanged. Proxy is the sending side: it writes the token
 * and the argument into a Parcel and transacts to the remote Binder. asInterface picks between the
 * two, returning the local object when it lives in the same process and a Proxy otherwise. Both
 * sides encode null as an int 0 flag and a present value as 1 followed by its parcel data, so
 * their read and write orders must match.
 */
package com.obtazo.swiftlink.account;

public interface AccountChangeListener extends android.os.IInterface {
    public abstract class Stub extends android.os.Binder implements com.obtazo.swiftlink.account.AccountChangeListener {
        /**
         * Written by the proxy as the interface token and checked by enforceInterface on receipt,
         * so both ends must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.obtazo.swiftlink.account.AccountChangeListener";

        static final int TRANSACTION_onAccountChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it in the same process and skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.obtazo.swiftlink.account.AccountChangeListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.obtazo.swiftlink.account.AccountChangeListener))) {
                return ((com.obtazo.swiftlink.account.AccountChangeListener) iin);
            }
            return new com.obtazo.swiftlink.account.AccountChangeListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAccountChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    com.obtazo.swiftlink.account.entity.AccountInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.obtazo.swiftlink.account.entity.AccountInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onAccountChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.obtazo.swiftlink.account.AccountChangeListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onAccountChanged(com.obtazo.swiftlink.account.entity.AccountInfo accountInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((accountInfo != null)) {
                        _data.writeInt(1);
                        accountInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call, so the caller blocks until the remote
                    // handler returns. readException then rethrows any exception the remote side
                    // recorded.
                    mRemote.transact(Stub.TRANSACTION_onAccountChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void onAccountChanged(com.obtazo.swiftlink.account.entity.AccountInfo accountInfo) throws android.os.RemoteException;
}

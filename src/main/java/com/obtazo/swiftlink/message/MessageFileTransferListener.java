/*
 * Declares a binder interface for per-message file-transfer callbacks: progress and finish, each
 * carrying a Message that may be null. Stub is the receiving side, and its onTransact checks the
 * interface token, rebuilds the Message and calls the implementation. Proxy is the calling side
 * and writes the same parcel layout. asInterface chooses between the two.
 */
package com.obtazo.swiftlink.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obtazo.swiftlink.message.entity.Message;

public interface MessageFileTransferListener extends IInterface {
    void onProgress(Message message) throws RemoteException;

    void onFinished(Message message) throws RemoteException;

    abstract class Stub extends Binder implements MessageFileTransferListener {
        private static final String DESCRIPTOR = "com.obtazo.swiftlink.message.MessageFileTransferListener";
        /**
         * Stub and Proxy must agree on these codes; changing a value or the order breaks calls
         * between processes.
         */
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFinished = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns its own object,
         * so calls skip parceling, and any other binder is wrapped in a Proxy.
         */
        public static MessageFileTransferListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && (iface instanceof MessageFileTransferListener)) {
                return (MessageFileTransferListener) iface;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers a descriptor query with DESCRIPTOR so the caller can check which
                // interface it reached.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    Message message = null;
                    // A leading int flags whether a Message follows: 0 means null, and any other
                    // value means the Message data comes next.
                    if (data.readInt() != 0) {
                        message = Message.CREATOR.createFromParcel(data);
                    }

                    onProgress(message);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    Message message = null;
                    if (data.readInt() != 0) {
                        message = Message.CREATOR.createFromParcel(data);
                    }
                    onFinished(message);
                    reply.writeNoException();
                    return true;
                }
            }

            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MessageFileTransferListener {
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
            public void onProgress(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the same flag-then-Message layout that the Stub reads.
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Flag 0 makes this a two-way call, and readException rethrows an exception
                    // that the remote side wrote into the reply.
                    mRemote.transact(TRANSACTION_onProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels obtained from the pool are recycled in finally, so they go back even
                    // when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFinished(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(TRANSACTION_onFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

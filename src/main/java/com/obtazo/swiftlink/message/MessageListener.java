/*
 * Declares a binder interface that delivers three message events (sent, status changed, received),
 * each with a Message that may be null. Stub turns an incoming transaction into a call on the
 * implementation after checking the interface token. Proxy turns a call into a transaction on a
 * remote binder. Both sides encode a nullable Message the same way, an int flag followed by the
 * Message when the flag is non-zero.
 */
package com.obtazo.swiftlink.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obtazo.swiftlink.message.entity.Message;

public interface MessageListener extends IInterface {
    void onMessageSend(Message message) throws RemoteException;

    void onMessageStatusChanged(Message message) throws RemoteException;

    void onMessageReceived(Message message) throws RemoteException;

    public abstract class Stub extends Binder implements MessageListener {
        private static final String DESCRIPTOR = "com.obtazo.swiftlink.message.MessageListener";
        /**
         * Codes start at FIRST_CALL_TRANSACTION in declaration order. Proxy and Stub must use the
         * same values, so new methods belong after these.
         */
        static final int TRANSACTION_onMessageSend = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onMessageStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onMessageReceived = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A local Stub is returned directly so calls in the same process skip
         * parceling, and anything else is wrapped in a Proxy that marshals each call.
         */
        public static MessageListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && (iface instanceof MessageListener)) {
                return (MessageListener) iface;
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
                // Replies with the descriptor to an interface query and reports the code as
                // handled.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onMessageSend: {
                    // enforceInterface rejects a parcel whose interface token doesn't match this
                    // descriptor before anything is read.
                    data.enforceInterface(DESCRIPTOR);
                    Message message = null;
                    // A zero flag leaves message null, and the implementation must handle null.
                    if (0 != data.readInt()) {
                        message = Message.CREATOR.createFromParcel(data);
                    }
                    onMessageSend(message);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onMessageStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    Message message = null;
                    if (0 != data.readInt()) {
                        message = Message.CREATOR.createFromParcel(data);
                    }

                    onMessageStatusChanged(message);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onMessageReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    Message message = null;
                    if (0 != data.readInt()) {
                        message = Message.CREATOR.createFromParcel(data);
                    }

                    // writeNoException is written only after the callback returns. An exception
                    // thrown by the callback is therefore not written here and goes to Binder's
                    // handling instead.
                    onMessageReceived(message);
                    reply.writeNoException();
                    return true;
                }
            }

            // Unknown codes go to Binder's default handling, which decides the return value.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MessageListener {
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
            public void onMessageSend(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the flag before the Message so Stub can rebuild a null argument as
                    // null.
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Flag 0 makes the call synchronous; the caller waits for the reply, and
                    // readException rethrows a remote exception.
                    mRemote.transact(TRANSACTION_onMessageSend, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessageStatusChanged(Message message) throws RemoteException {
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

                    // Uses the code for status changes, which must match the case the Stub
                    // dispatches to onMessageStatusChanged.
                    mRemote.transact(TRANSACTION_onMessageStatusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessageReceived(Message message) throws RemoteException {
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

                    // Uses the received-message code. A mismatch with the Stub would call the
                    // wrong callback or fall through to Binder's default.
                    mRemote.transact(TRANSACTION_onMessageReceived, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

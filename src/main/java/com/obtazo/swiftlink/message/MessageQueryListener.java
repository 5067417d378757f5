/*
 * Defines a one-method Binder callback, onResult, that hands a list of messages back across
 * processes. A caller elsewhere gets a Proxy from asInterface. The Proxy writes the interface
 * token and the list into a Parcel, then transacts. The receiving Stub's onTransact checks the
 * token, rebuilds the list with Message.CREATOR and calls its own onResult. Both sides must agree
 * on DESCRIPTOR and on transaction code 1.
 */
package com.obtazo.swiftlink.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obtazo.swiftlink.message.entity.Message;

import java.util.List;

public interface MessageQueryListener extends IInterface {
    public abstract void onResult(java.util.List<com.obtazo.swiftlink.message.entity.Message> result) throws android.os.RemoteException;

    public abstract static class Stub extends Binder implements MessageQueryListener {
        /**
         * The Proxy sends this code and onTransact matches on it. If only one side changes it,
         * calls fall through to super.onTransact.
         */
        static final int TRANSACTION_onResult = 1;

        private static final String DESCRIPTOR = "com.obtazo.swiftlink.message.MessageQueryListener";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.obtazo.swiftlink.message.MessageQueryListener interface, generating a
         * proxy if needed.
         */
        public static MessageQueryListener asInterface(IBinder obj) {
            // If obj lives in this process, queryLocalInterface returns the Stub itself and calls
            // go direct with no Parcel. Otherwise a Proxy wraps the remote binder. A null binder
            // yields null.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof MessageQueryListener))) {
                return ((MessageQueryListener) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers the framework's descriptor query so the other side can tell which interface
            // this binder implements.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onResult: {
                // Throws SecurityException if the token differs from DESCRIPTOR. The list is then
                // read in the order the Proxy wrote it.
                data.enforceInterface(DESCRIPTOR);
                java.util.List<com.obtazo.swiftlink.message.entity.Message> _arg0;
                _arg0 = data.createTypedArrayList(com.obtazo.swiftlink.message.entity.Message.CREATOR);
                this.onResult(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MessageQueryListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(List<Message> result) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(result);
                    // Flags 0 make this a blocking two-way call. readException rethrows any
                    // exception the remote onResult wrote into the reply.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are released in finally even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

}

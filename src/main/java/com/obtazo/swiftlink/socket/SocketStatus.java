/*
 * Connection states of a socket, carried through a Parcel as their ordinal.
 */
package com.obtazo.swiftlink.socket;

import android.os.Parcel;
import android.os.Parcelable;

public enum SocketStatus implements Parcelable {

    Disconnected,Connecting,Connected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ordinal());
    }

    public static final Parcelable.Creator<SocketStatus> CREATOR = new Parcelable.Creator<SocketStatus>() {

        @Override
        public SocketStatus createFromParcel(Parcel parcel) {
            // Indexes values() with the ordinal from writeToParcel, so both processes must share
            // the same constant order.
            return SocketStatus.values()[parcel.readInt()];
        }

        @Override
        public SocketStatus[] newArray(int i) {
            return new SocketStatus[i];
        }
    };
}

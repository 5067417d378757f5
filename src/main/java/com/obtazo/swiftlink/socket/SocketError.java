/*
 * Socket error codes that can cross process boundaries in a Parcel, encoded as their ordinal.
 */
package com.obtazo.swiftlink.socket;

import android.os.Parcel;
import android.os.Parcelable;

public enum SocketError implements Parcelable {

    Ok,ClientNetworkDown,ServerClosed,ServerNetworkDown,Unknown;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Read back by indexing values() with this ordinal, so reordering or inserting constants
        // changes what the other side decodes.
        parcel.writeInt(ordinal());
    }

    public static final Parcelable.Creator<SocketError> CREATOR = new Parcelable.Creator<SocketError>() {

        @Override
        public SocketError createFromParcel(Parcel parcel) {
            return SocketError.values()[parcel.readInt()];
        }

        @Override
        public SocketError[] newArray(int i) {
            return new SocketError[i];
        }
    };
}

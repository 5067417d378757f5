/*
 * Names the socket a request goes over (local, remote or both) and lets the value travel in an
 * Android Parcel as its ordinal.
 */
package com.obtazo.swiftlink.socket;

import android.os.Parcel;
import android.os.Parcelable;

public enum SocketType implements Parcelable {
    Local, Remote, All;

    public static final Creator<SocketType> CREATOR = new Creator<SocketType>() {
        @Override
        public SocketType createFromParcel(Parcel in) {
            // Reads back the ordinal written by writeToParcel, so the order of the constants must
            // match on both ends.
            int index = in.readInt();
            return SocketType.values()[index];
        }

        @Override
        public SocketType[] newArray(int size) {
            return new SocketType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}

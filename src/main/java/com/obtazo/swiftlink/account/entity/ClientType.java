/*
 * Maps client platforms to integer codes, from Unknown at 0 up to IOS at 4, and lets a platform be
 * parcelled.
 */
package com.obtazo.swiftlink.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

public enum ClientType implements Parcelable {
    Unknown(0), PC(1), Mac(2), Android(3), IOS(4);

    ClientType(int val) {
        this.mValue = val;
    }

    /**
     * Scans the constants in order for a matching code and falls back to Unknown, so fromValue(9)
     * returns Unknown instead of throwing.
     */
    public static ClientType fromValue(int val) {
        ClientType ret = Unknown;

        final ClientType[] items = ClientType.values();
        for (ClientType item : items) {
            if (item.mValue == val) {
                ret = item;
                break;
            }
        }

        return ret;
    }

    public int getValue() {
        return mValue;
    }

    private int mValue;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, not mValue, and CREATOR reads it back by indexing values(). The
        // round trip therefore depends on the order of the constants rather than their codes.
        dest.writeInt(this.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClientType> CREATOR = new Creator<ClientType>() {
        @Override
        public ClientType createFromParcel(Parcel source) {
            return ClientType.values()[source.readInt()];
        }

        @Override
        public ClientType[] newArray(int size) {
            return new ClientType[size];
        }
    };
}

/*
 * Lists message kinds with codes 1, 2 and 4, used by the database and by the protocol mapping in
 * Message. Parcels carry the ordinal instead, so Picture is 4 in a row but 2 in a parcel, and the
 * two must not be mixed.
 */
package com.obtazo.swiftlink.message.entity;

import android.os.Parcel;
import android.os.Parcelable;

public enum MessageType implements Parcelable {
    Text(1),
    File(2),
    Picture(4);

    private int mValue;

    MessageType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Codes with no constant, such as 0 or 3, fall back to Text.
     */
    public static MessageType fromValue(int value) {
        MessageType type = MessageType.Text;

        for (MessageType t : MessageType.values()) {
            if (t.getValue() == value) {
                type = t;
            }
        }

        return type;
    }

    public static final Parcelable.Creator<MessageType> CREATOR = new Creator<MessageType>() {
        @Override
        public MessageType createFromParcel(Parcel source) {
            return MessageType.values()[source.readInt()];
        }

        @Override
        public MessageType[] newArray(int size) {
            return new MessageType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}

/*
 * Lists failure reasons for a message, each with a numeric code that MessageDatabase stores and
 * fromValue turns back into a constant. Parcels carry the ordinal instead, which here equals the
 * code because codes run 0 to 14 in declaration order.
 */
package com.obtazo.swiftlink.message.entity;

import android.os.Parcel;
import android.os.Parcelable;

public enum MessageError implements Parcelable{
    Ok(0),
    Unknown(1),
    ClientNetworkFailed(2),
    ServerNetworkFailed(3),
    Cancelled(4),
    FileNotExist(5),
    NotEnoughSpace(6),
    ReadFileFailed(7),
    WriteFileFailed(8),
    InvalidParam(9),
    InvalidOperation(10),
    NoPermission(11),
    FileTooLarge(12),
    EmptyFile(13),
    LackOfTraffic(14);

    /**
     * Code kept in the error column and returned by getValue.
     */
    private int mValue;

    MessageError(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Scans every constant and keeps the last match; a code with no constant, such as 99, yields
     * Ok.
     */
    public static MessageError fromValue(int value) {
        MessageError error = MessageError.Ok;

        for(MessageError e : MessageError.values()) {
            if (e.getValue() == value) {
                error = e;
            }
        }

        return error;
    }

    public static final Parcelable.Creator<MessageError> CREATOR = new Creator<MessageError>() {
        @Override
        public MessageError createFromParcel(Parcel source) {
            // Indexes values() by the ordinal that writeToParcel wrote.
            return MessageError.values()[source.readInt()];
        }

        @Override
        public MessageError[] newArray(int size) {
            return new MessageError[size];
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

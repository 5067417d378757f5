/*
 * Lists message delivery states with numeric codes used by the database column, while parcels
 * carry ordinals; both run 0 to 5 in declaration order, so they coincide.
 */
package com.obtazo.swiftlink.message.entity;

import android.os.Parcel;
import android.os.Parcelable;

public enum MessageStatus implements Parcelable {
    Transferring(0),
    Sending(1),
    Sent(2),
    Failed(3),
    Received(4),
    Deleted(5);

    private int mValue;

    MessageStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }


    /**
     * An unknown code, such as 9, maps to Failed, the same status a new Message starts with.
     */
    public static MessageStatus fromValue(int value) {
        MessageStatus status = MessageStatus.Failed;

        for (MessageStatus s : MessageStatus.values()) {
            if (s.getValue() == value) {
                status = s;
            }
        }

        return status;
    }

    public static final Parcelable.Creator<MessageStatus> CREATOR = new Creator<MessageStatus>() {
        @Override
        public MessageStatus createFromParcel(Parcel source) {
            // Reads back the ordinal that writeToParcel wrote.
            return MessageStatus.values()[source.readInt()];
        }

        @Override
        public MessageStatus[] newArray(int size) {
            return new MessageStatus[size];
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

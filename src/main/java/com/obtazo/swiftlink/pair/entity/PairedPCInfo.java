/*
 * Carries one paired client's display name, its latest message text with a long timestamp, and
 * online and local flags across Android components as a Parcelable; it holds data only, with plain
 * getters and setters.
 */
package com.obtazo.swiftlink.pair.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PairedPCInfo implements Parcelable {
    private String clientName;
    private String latestMessage;
    private long latestMessageTime;
    private boolean isOnline;
    private boolean isLocal;

    public PairedPCInfo(){}

    /**
     * Reads fields in the same order writeToParcel writes them: two strings, a long, then two flag
     * bytes where any non-zero byte means true.
     */
    protected PairedPCInfo(Parcel in) {
        this.clientName = in.readString();
        this.latestMessage = in.readString();
        this.latestMessageTime = in.readLong();
        this.isOnline = in.readByte() != 0;
        this.isLocal = in.readByte() != 0;
    }

    /**
     * Changing, adding or reordering fields here requires the same change in the Parcel
     * constructor, or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientName);
        dest.writeString(this.latestMessage);
        dest.writeLong(this.latestMessageTime);
        dest.writeByte((byte) (this.isOnline ? 1 : 0));
        dest.writeByte((byte) (this.isLocal ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the public static field the Parcelable mechanism looks up to rebuild instances
     * and typed arrays from a Parcel.
     */
    public static final Creator<PairedPCInfo> CREATOR = new Creator<PairedPCInfo>() {
        @Override
        public PairedPCInfo createFromParcel(Parcel source) {
            return new PairedPCInfo(source);
        }

        @Override
        public PairedPCInfo[] newArray(int size) {
            return new PairedPCInfo[size];
        }
    };

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(String latestMessage) {
        this.latestMessage = latestMessage;
    }

    public long getLatestMessageTime() {
        return latestMessageTime;
    }

    public void setLatestMessageTime(long latestMessageTime) {
        this.latestMessageTime = latestMessageTime;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        this.isOnline = online;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        this.isLocal = local;
    }
}

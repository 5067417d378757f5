/*
 * Holds one client's identity, name, type, remark, online flag, IP string, port and network code.
 * Gson reads it from JSON using the SerializedName keys, and it is carried between Android
 * components as a Parcelable. The receive processors parse incoming message content into it and
 * store it in PairManager, and update merges a newer copy into an existing one. The parcel writer
 * and the Parcel constructor must keep the same field order.
 */
package com.obtazo.swiftlink.pair.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ClientInfo implements Parcelable {
    @SerializedName(value = "unique_id")
    private String mUniqueId;
    @SerializedName(value = "device_name")
    private String mClientName;
    @SerializedName(value = "device_type")
    private int mClientType;
    @SerializedName(value = "remark")
    private String mRemark;
    @SerializedName(value = "online")
    private boolean mIsOnline;
    @SerializedName(value = "client_ip")
    private String mIps;
    @SerializedName(value = "client_port")
    private int mPort;
    @SerializedName(value = "network")
    private int mNetwork;

    /**
     * Has no SerializedName, so Gson maps it under its own field name; update keeps it across
     * refreshes of the same client when the new copy leaves it empty.
     */
    private String mAvailableIp;

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.mUniqueId = uniqueId;
    }

    public String getClientName() {
        return mClientName;
    }

    public void setClientName(String clientName) {
        this.mClientName = clientName;
    }

    public int getClientType() {
        return mClientType;
    }

    public void setClientType(int clientType) {
        this.mClientType = clientType;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public void setOnline(boolean online) {
        this.mIsOnline = online;
    }

    public String getIps() {
        return mIps;
    }

    public void setIps(String ips) {
        this.mIps = ips;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    public int getNetwork() {
        return mNetwork;
    }

    public void setNetwork(int network) {
        this.mNetwork = network;
    }

    public String getAvailableIp() {
        return mAvailableIp;
    }

    public void setAvailableIp(String mAvailableIp) {
        this.mAvailableIp = mAvailableIp;
    }

    /**
     * Requires a non-empty unique id, name and IP string and a positive port; type, remark, online
     * flag, network and mAvailableIp are not checked, so a port of 0 alone makes the entry
     * invalid.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(mUniqueId) && !TextUtils.isEmpty(mClientName)
                && !TextUtils.isEmpty(mIps) && mPort > 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isTheSame = obj != null && obj instanceof ClientInfo;
        if(isTheSame){
            ClientInfo target = (ClientInfo) obj;
            // Compares all nine fields; TextUtils.equals counts two null strings as equal, so two
            // freshly constructed instances are equal.
            isTheSame = TextUtils.equals(mUniqueId, target.mUniqueId)
                    && TextUtils.equals(mClientName, target.mClientName)
                    && mClientType == target.mClientType
                    && TextUtils.equals(mRemark, target.mRemark)
                    && mIsOnline == target.mIsOnline
                    && TextUtils.equals(mIps, target.mIps)
                    && mPort == target.mPort
                    && mNetwork == target.mNetwork
                    && TextUtils.equals(mAvailableIp, target.mAvailableIp);
        }
        return isTheSame;
    }

    public void update(ClientInfo newInfo){
        if(newInfo != null){
            // mAvailableIp is replaced when the unique id changes or the new copy carries a
            // non-empty value; for example the same id with an empty new value keeps the old one,
            // while a different id takes the new value even if it is null.
            if(!mUniqueId.equals(newInfo.mUniqueId) || !TextUtils.isEmpty(newInfo.mAvailableIp)){
                mAvailableIp = newInfo.mAvailableIp;
            }
            // Every other field is overwritten unconditionally, including with nulls from newInfo.
            mUniqueId = newInfo.mUniqueId;
            mClientName = newInfo.mClientName;
            mClientType = newInfo.mClientType;
            mRemark = newInfo.mRemark;
            mIsOnline = newInfo.mIsOnline;
            mIps = newInfo.mIps;
            mPort = newInfo.mPort;
            mNetwork = newInfo.mNetwork;
        }
    }

    public ClientInfo(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns a constant for every instance, which stays consistent with equals however the fields
     * change.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since Parcel values are read
        // back by position.
        dest.writeString(this.mUniqueId);
        dest.writeString(this.mClientName);
        dest.writeInt(this.mClientType);
        dest.writeString(this.mRemark);
        // The boolean is stored as one byte, 1 or 0, and any non-zero byte is read back as true.
        dest.writeByte(this.mIsOnline ? (byte) 1 : (byte) 0);
        dest.writeString(this.mIps);
        dest.writeInt(this.mPort);
        dest.writeInt(this.mNetwork);
        dest.writeString(this.mAvailableIp);
    }

    protected ClientInfo(Parcel in) {
        this.mUniqueId = in.readString();
        this.mClientName = in.readString();
        this.mClientType = in.readInt();
        this.mRemark = in.readString();
        this.mIsOnline = in.readByte() != 0;
        this.mIps = in.readString();
        this.mPort = in.readInt();
        this.mNetwork = in.readInt();
        this.mAvailableIp = in.readString();
    }

    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel source) {
            return new ClientInfo(source);
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };
}

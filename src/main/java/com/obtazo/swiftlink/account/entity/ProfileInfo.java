package com.obtazo.swiftlink.account.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Profile info
 */
public class ProfileInfo {
    /**
     * Gson maps these by the snake_case keys below.
     */
    @SerializedName("email")
    private String mEmail;
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("nickname")
    private String mNickname;
    /**
     * These are primitive longs, so a response lacking the keys leaves them at 0, not the -1
     * AccountInfo uses for unknown. AccountInfo.setProfile copies that 0 over.
     */
    @SerializedName("total_traffic_data")
    private long mTotalTrafficData;
    @SerializedName("used_traffic_data")
    private long mUsedTrafficData;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    /**
     * Return the capacity of traffic used by the account
     *
     * @return The capacity of traffic
     */
    public long getTotalTrafficData() {
        return mTotalTrafficData;
    }

    public void setTotalTrafficData(long mTotalTrafficData) {
        this.mTotalTrafficData = mTotalTrafficData;
    }

    /**
     * Return the used capacity of traffic
     *
     * @return The used capacity of traffic
     */
    public long getUsedTrafficData() {
        return mUsedTrafficData;
    }

    public void setUsedTrafficData(long mUsedTrafficData) {
        this.mUsedTrafficData = mUsedTrafficData;
    }
}

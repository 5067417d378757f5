/*
 * Holds one signed-in account: its id, token data, login and expiry times, and profile values such
 * as e-mail, nickname, avatar and traffic totals. Gson fills it from JSON, using the snake_case
 * names on the annotated fields and the raw field names on the others. Parcelable lets it pass
 * between Android components. Two update methods merge in newer data while skipping empty strings
 * and negative traffic figures, whereas setProfile overwrites the profile values outright. Token
 * fields change only through their setters or through update(AccountInfo), which ignores data for
 * any other account id.
 */
package com.obtazo.swiftlink.account.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.obtazo.swiftlink.server.entity.ServerProto;

/**
 * Swift account info
 */
public class AccountInfo implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor, which must read the fields in
     * exactly the order writeToParcel writes them.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
    @SerializedName("expires_in")
    private long mExpiresTime;
    @SerializedName("timestamp")
    private long mLoginTime;
    private String mAvatar;
    private String mNickname;
    private String mEmail;
    /**
     * Both traffic totals start at -1. The update methods copy only values of 0 or more, so an
     * incoming -1 never replaces a known figure.
     */
    private long mTotalTrafficData = -1;
    private long mUsedTrafficData = -1;
    @SerializedName("account_id")
    private String mAccountId;
    @SerializedName("token_type")
    private String mTokenType;
    @SerializedName("access_token")
    private String mAccessToken;
    @SerializedName("refresh_token")
    private String mRefreshToken;

    public AccountInfo() {
    }

    /**
     * Reads the eleven fields in writeToParcel's sequence: account id, token type, expiry, access
     * token, refresh token, login time, e-mail, nickname, avatar, total traffic and used traffic.
     * Adding or reordering a field on one side only would shift every later value.
     */
    protected AccountInfo(Parcel in) {
        mAccountId = in.readString();
        mTokenType = in.readString();
        mExpiresTime = in.readLong();
        mAccessToken = in.readString();
        mRefreshToken = in.readString();
        mLoginTime = in.readLong();
        mEmail = in.readString();
        mNickname = in.readString();
        mAvatar = in.readString();
        mTotalTrafficData = in.readLong();
        mUsedTrafficData = in.readLong();
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public void setTokenType(String tokeType) {
        mTokenType = tokeType;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public long getLoginTime() {
        return mLoginTime;
    }

    public void setLoginTime(long loginTime) {
        mLoginTime = loginTime;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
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

    /**
     * Set account profile info
     *
     * @param profileInfo Profile  info
     */
    public void setProfile(ProfileInfo profileInfo) {
        // Copies all five values with no checks, so null strings replace existing ones. A
        // ProfileInfo parsed from JSON without traffic keys holds 0 rather than -1, and that 0 is
        // stored.
        mEmail = profileInfo.getEmail();
        mAvatar = profileInfo.getAvatar();
        mNickname = profileInfo.getNickname();
        mTotalTrafficData = profileInfo.getTotalTrafficData();
        mUsedTrafficData = profileInfo.getUsedTrafficData();
    }

    /**
     * Update the account profile info.
     * @param profile The proto object of account profile info.
     */
    public void update(ServerProto.AccountInfoEntity profile) {
        // Merges only the profile values from the server proto, skipping null or empty strings and
        // negative traffic figures. There is no account id check, and the token fields are left as
        // they are. For example, with a stored total of 500 and an incoming total of -1, the total
        // stays 500.
        String mail = profile.getEmail();
        if (!TextUtils.isEmpty(mail)) {
            this.mEmail = mail;
        }
        String avatar = profile.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            this.mAvatar = avatar;
        }
        String nickName = profile.getNickname();
        if (!TextUtils.isEmpty(nickName)) {
            this.mNickname = nickName;
        }
        long totalTraffic = profile.getTotalTrafficData();
        if (totalTraffic >= 0) {
            this.mTotalTrafficData = totalTraffic;
        }
        long usedTraffic = profile.getUsedTrafficData();
        if (usedTraffic >= 0) {
            this.mUsedTrafficData = usedTraffic;
        }
    }

    /**
     * Update the account info
     *
     * @param accountInfo account info
     */
    public void update(AccountInfo accountInfo) {
        // A null argument is ignored.
        if (accountInfo == null) {
            return;
        }
        // Data is merged only when both ids are non-null and equal, so an object whose own id is
        // null rejects every update.
        if (accountInfo.getAccountId() == null || !accountInfo.getAccountId().equals(mAccountId)) {
            return;
        }
        // Token type, expiry, both tokens and login time are replaced outright, even when the
        // incoming values are null or 0.
        this.mTokenType = accountInfo.getTokenType();
        this.mExpiresTime = accountInfo.getExpiresTime();
        this.mAccessToken = accountInfo.getAccessToken();
        this.mRefreshToken = accountInfo.getRefreshToken();
        this.mLoginTime = accountInfo.getLoginTime();
        // The profile values below follow the same skip-empty and skip-negative rule as the
        // proto-based update.
        String mail = accountInfo.getEmail();
        if (!TextUtils.isEmpty(mail)) {
            this.mEmail = mail;
        }
        String avatar = accountInfo.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            this.mAvatar = avatar;
        }
        String nickName = accountInfo.getNickname();
        if (!TextUtils.isEmpty(nickName)) {
            this.mNickname = nickName;
        }
        long totalTraffic = accountInfo.getTotalTrafficData();
        if (totalTraffic >= 0) {
            this.mTotalTrafficData = totalTraffic;
        }
        long usedTraffic = accountInfo.getUsedTrafficData();
        if (usedTraffic >= 0) {
            this.mUsedTrafficData = usedTraffic;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccountId);
        dest.writeString(mTokenType);
        dest.writeLong(mExpiresTime);
        dest.writeString(mAccessToken);
        dest.writeString(mRefreshToken);
        dest.writeLong(mLoginTime);
        dest.writeString(mEmail);
        dest.writeString(mNickname);
        dest.writeString(mAvatar);
        dest.writeLong(mTotalTrafficData);
        dest.writeLong(mUsedTrafficData);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parcelled fields is a file descriptor.
        return 0;
    }

}

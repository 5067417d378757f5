package com.obtazo.swiftlink.account.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a third-party login. Each subclass fixes the consumer name and adds the provider's own
 * keys ("id_token", "open_id", "unionid", "access_token_secret"); the keys here differ from all of
 * them. The server URL is a method, not a field, so it is not serialized.
 */
public class OAuthInfo {
    private static final String SERVER_URL = "https://api.example/api/user/login/third_party_mobile";

    @SerializedName("consumer")
    private String mConsumer;
    @SerializedName("access_token")
    private String mAccessToken;
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("avatar")
    private String mAvatar;

    public void setConsumer(String consumer) {
        this.mConsumer = consumer;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    /**
     * The user id at the provider (spelled as the callers spell it).
     */
    public void setUseId(String userId) {
        this.mUserId = userId;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    /**
     * The endpoint every third-party login is posted to.
     */
    public String getServerUrl() {
        return SERVER_URL;
    }
}

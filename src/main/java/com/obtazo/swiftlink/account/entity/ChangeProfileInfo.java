package com.obtazo.swiftlink.account.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the profile update, with the same keys as ProfileInfo. A null value is left out of the
 * JSON, so only the changed item (nickname or avatar key) is sent.
 */
public class ChangeProfileInfo {
    @SerializedName("nickname")
    private String mNickName;
    @SerializedName("avatar")
    private String mAvatar;

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }
}

package com.obtazo.swiftlink.account.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the change-password request.
 */
public class ChangePasswordInfo {
    @SerializedName("old_password")
    private String mOldPassword;
    @SerializedName("new_password")
    private String mNewPassword;

    public void setOldPassword(String oldPassword) {
        this.mOldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.mNewPassword = newPassword;
    }
}

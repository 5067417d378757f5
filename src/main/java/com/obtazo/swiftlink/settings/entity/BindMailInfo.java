package com.obtazo.swiftlink.settings.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the bind-email request.
 */
public class BindMailInfo {
    @SerializedName("email")
    private String mEmail;
    @SerializedName("password")
    private String mPassword;

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }
}

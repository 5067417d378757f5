package com.obtazo.swiftlink.account.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the email login, register and logout requests. Gson leaves unset (null) fields out, so
 * register sends only email and password, and logout only unique_id.
 */
public class LoginInfo {
    @SerializedName("email")
    private String mEmail;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("device_name")
    private String mDeviceName;
    @SerializedName("unique_id")
    private String mUniqueId;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public void setUniqueId(String uniqueId) {
        this.mUniqueId = uniqueId;
    }
}

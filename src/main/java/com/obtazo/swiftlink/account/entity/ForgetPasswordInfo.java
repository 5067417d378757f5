/*
 * Carries the e-mail address for a password request, which Gson reads and writes under the JSON
 * key "email".
 */
package com.obtazo.swiftlink.account.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Password info
 */
public class ForgetPasswordInfo {
    @SerializedName("email")
    private String mEmail;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }
}

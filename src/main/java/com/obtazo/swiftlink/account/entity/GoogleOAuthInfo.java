/*
 * OAuth info preset with the consumer "google". It also carries the Google ID token, which Gson
 * maps to the JSON key "id_token".
 */
package com.obtazo.swiftlink.account.entity;

import com.google.gson.annotations.SerializedName;

public class GoogleOAuthInfo extends OAuthInfo {
    @SerializedName("id_token")
    private String idToken;

    public GoogleOAuthInfo() {
        super();
        setConsumer("google");
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}

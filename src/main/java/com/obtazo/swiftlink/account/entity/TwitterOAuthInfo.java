/*
 * OAuth info preset with the consumer "twitter". Besides the inherited fields, it holds the access
 * token secret, which Gson maps to "access_token_secret".
 */
package com.obtazo.swiftlink.account.entity;

import com.google.gson.annotations.SerializedName;

public class TwitterOAuthInfo extends OAuthInfo {
    @SerializedName("access_token_secret")
    private String accessTokenSecret;

    public TwitterOAuthInfo() {
        super();
        setConsumer("twitter");
    }

    public String getAccessTokenSecret() {
        return accessTokenSecret;
    }

    public void setAccessTokenSecret(String accessTokenSecret) {
        this.accessTokenSecret = accessTokenSecret;
    }
}

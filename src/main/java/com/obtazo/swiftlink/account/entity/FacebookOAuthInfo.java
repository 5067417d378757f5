/*
 * Presets the OAuth consumer to "facebook" and adds no fields of its own.
 */
package com.obtazo.swiftlink.account.entity;

public class FacebookOAuthInfo extends OAuthInfo {
    public FacebookOAuthInfo() {
        super();
        setConsumer("facebook");
    }
}

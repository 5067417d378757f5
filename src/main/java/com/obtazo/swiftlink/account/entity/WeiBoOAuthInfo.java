/*
 * Presets the OAuth consumer to "weibo" and adds no fields of its own.
 */
package com.obtazo.swiftlink.account.entity;

public class WeiBoOAuthInfo extends OAuthInfo {
    public WeiBoOAuthInfo() {
        super();
        setConsumer("weibo");
    }
}

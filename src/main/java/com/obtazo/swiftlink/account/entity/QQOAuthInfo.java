/*
 * OAuth info preset with the consumer "qq". It adds the QQ open id, which Gson reads and writes
 * under the JSON key "open_id".
 */
package com.obtazo.swiftlink.account.entity;

import com.google.gson.annotations.SerializedName;

public class QQOAuthInfo extends OAuthInfo {
    @SerializedName("open_id")
    private String openId;

    public QQOAuthInfo() {
        super();
        setConsumer("qq");
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}

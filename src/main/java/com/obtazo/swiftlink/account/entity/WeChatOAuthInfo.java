/*
 * OAuth info preset with the consumer "wechat". It carries the union id and the open id under the
 * JSON keys "unionid" and "open_id".
 */
package com.obtazo.swiftlink.account.entity;

import com.google.gson.annotations.SerializedName;

public class WeChatOAuthInfo extends OAuthInfo {
    @SerializedName("unionid")
    private String unionId;
    @SerializedName("open_id")
    private String openId;

    public WeChatOAuthInfo() {
        super();
        setConsumer("wechat");
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
        // The union id is also passed to setUseId. Gson fills fields directly, so parsing JSON
        // skips this step.
        setUseId(unionId);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}

// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA from the UMeng social SDK, which no package
// registry serves: the platforms that the app signs in with or shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    FACEBOOK,
    TWITTER,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ
}

// Stand-in for com.umeng.socialize.UMShareListener from the UMeng social SDK, which no package
// registry serves: the callbacks of a share, as settings/activity/AboutActivity implements them.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}

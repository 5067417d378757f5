// Stand-in for com.umeng.socialize.ShareAction from the UMeng social SDK, which no package registry
// serves. Only the calls of settings/activity/AboutActivity are kept. No share board is shown and
// nothing is sent: open() picks the platform named by the system property "umeng.test.share" (a
// SHARE_MEDIA name in any case, e.g. weixin), or the first platform of the display list when the
// property is unset, logs the share and calls the listener back with onStart and onResult. A named
// platform that is not on the list is a board closed without a pick: no callback.
package com.umeng.socialize;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;

public class ShareAction {
    private static final String TAG = "ShareAction";
    private static final String PICK_PROPERTY = "umeng.test.share";

    private UMWeb mMedia;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMShareListener mListener;

    /**
     * No board is shown, so the activity is not kept.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb media) {
        mMedia = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        SHARE_MEDIA platform = pick();
        if (platform == null) {
            Log.d(TAG, "board " + Arrays.toString(mDisplayList) + " closed without a pick");
            return;
        }
        Log.d(TAG, "share " + mMedia + " to " + platform);
        if (mListener != null) {
            mListener.onStart(platform);
            mListener.onResult(platform);
        }
    }

    private SHARE_MEDIA pick() {
        String name = System.getProperty(PICK_PROPERTY);
        if (TextUtils.isEmpty(name)) {
            return mDisplayList.length > 0 ? mDisplayList[0] : null;
        }
        for (SHARE_MEDIA platform : mDisplayList) {
            if (platform.name().equalsIgnoreCase(name)) {
                return platform;
            }
        }
        return null;
    }
}

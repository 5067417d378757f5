// Stand-in for com.umeng.socialize.media.UMImage from the UMeng social SDK, which no package
// registry serves: an image to share, here given as a drawable resource. It only holds the id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int mResId;

    public UMImage(Context context, int resId) {
        mResId = resId;
    }

    @Override
    public String toString() {
        return "UMImage(res 0x" + Integer.toHexString(mResId) + ")";
    }
}

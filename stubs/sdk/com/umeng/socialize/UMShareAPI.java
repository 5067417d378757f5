// Stand-in for com.umeng.socialize.UMShareAPI from the UMeng social SDK, which no package registry
// serves. Only the calls of account/activity/SignInActivity are kept. No platform app or server is
// reached: a sign-in answers at once, on the caller's thread, for the test identity held by the
// system property "umeng.test.<platform>" (the SHARE_MEDIA name in lower case, e.g.
// umeng.test.facebook, umeng.test.weixin), and is cancelled when that property is unset or empty.
// The answer map carries the keys that SignInActivity reads for that platform, all made from the
// identity (user id, name and union id are the identity itself).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static final String TAG = "UMShareAPI";
    private static final String IDENTITY_PROPERTY_PREFIX = "umeng.test.";

    // Values of the action argument passed to UMAuthListener.
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    // Platforms signed in since start or since their authorization was deleted.
    private final Set<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * Signs in and answers with the account's profile.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_GET_PROFILE, listener);
    }

    /**
     * Signs in and answers with the authorization data.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_AUTHORIZE, listener);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return mAuthorized.contains(platform);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        mAuthorized.remove(platform);
        Log.d(TAG, "deleteOauth " + platform);
        listener.onStart(platform);
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    /**
     * Sign-ins are answered straight away, so no platform result comes back this way.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Holds no activity or platform client, so there is nothing to free.
     */
    public void release() {
    }

    private void signIn(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        String key = platform.name().toLowerCase(Locale.US);
        String identity = System.getProperty(IDENTITY_PROPERTY_PREFIX + key);
        listener.onStart(platform);
        if (TextUtils.isEmpty(identity)) {
            Log.d(TAG, platform + ": no test identity in " + IDENTITY_PROPERTY_PREFIX + key + ", cancelled");
            listener.onCancel(platform, action);
            return;
        }
        Log.d(TAG, platform + ": signed in as " + identity);
        mAuthorized.add(platform);
        listener.onComplete(platform, action, accountData(platform, key, identity));
    }

    private static Map<String, String> accountData(SHARE_MEDIA platform, String key, String identity) {
        String token = key + "-token-" + identity;
        String avatar = "https://avatar.example/" + key + "/" + identity + ".png";
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", identity);
        data.put("name", identity);
        data.put("iconurl", avatar);
        switch (platform) {
            case FACEBOOK:
                data.put("accessToken", token);
                data.put("profilePictureUri", avatar);
                break;
            case TWITTER:
                data.put("access_token", token);
                data.put("access_token_secret", key + "-secret-" + identity);
                break;
            case WEIXIN:
                data.put("access_token", token);
                data.put("openid", key + "-openid-" + identity);
                data.put("unionid", identity);
                break;
            case SINA:
                data.put("accessToken", token);
                break;
            case QQ:
                data.put("accessToken", token);
                data.put("openid", key + "-openid-" + identity);
                data.put("unionid", identity);
                break;
            default:
                break;
        }
        return data;
    }
}

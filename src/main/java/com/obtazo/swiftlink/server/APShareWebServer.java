/*
 * Groups the app's calls to its account and support web API as static methods over NetRequestUtil.
 * Synchronous methods return a NetRequestResult, and asynchronous ones report to a
 * NetRequestListener. Endpoints used before sign-in send getVersionHeader, which holds only client
 * details. The others send getDefaultHeader, which adds the stored authorization and is empty when
 * there is none. Every call passes RETRY_COUNT, and a lazily created singleton exists although no
 * request method needs an instance.
 */
package com.obtazo.swiftlink.server;

import android.text.TextUtils;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.httpclient.ContentType;
import com.obtazo.swiftlink.httpclient.NetRequestListener;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.httpclient.NetRequestUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class APShareWebServer {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile APShareWebServer _instance;
    private final static Logger Log4j = Logger.getLogger(APShareWebServer.class);
    private static final int RETRY_COUNT = 1;

    /**
     * The unlocked first check skips locking once the instance exists; the second check, inside
     * the lock, stops two threads that both saw null from each creating one.
     */
    public static APShareWebServer getInstance() {
        if (null == _instance) {
            synchronized (APShareWebServer.class) {
                if (null == _instance) {
                    _instance = new APShareWebServer();
                }
            }
        }
        return _instance;
    }

    private APShareWebServer() {
    }

    /**
     * Returns a new mutable map on each call. When AccountManager has no remote authorization the
     * map is empty, so no client headers are sent either, unlike getVersionHeader.
     */
    public static Map<String, String> getDefaultHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(AccountManager.getInstance().getRemoteAuthorization())) {
            headers.put("Authorization", AccountManager.getInstance().getRemoteAuthorization());
            headers.put("Client-Version", "1.1.17.0");
            headers.put("Channel", APShareApplication.getInstance().getUmengChannel());
            headers.put("Package-Name", "com.obtazo.swiftlink.transfer");
        }
        return headers;
    }

    /**
     * Holds the same client fields as getDefaultHeader, but is always filled and has no
     * Authorization, for requests made before sign-in.
     */
    private static Map<String, String> getVersionHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Client-Version", "1.1.17.0");
        headers.put("Channel", APShareApplication.getInstance().getUmengChannel());
        headers.put("Package-Name", "com.obtazo.swiftlink.transfer");
        return headers;
    }

    /**
     * 登录接口
     */
    public static NetRequestResult login(String jsonString) {
        // Login posts the JSON body with version headers only, since no authorization exists yet.
        return NetRequestUtil.executePostRequest("https://api.example/api/user/login/email", getVersionHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false);
    }

    /**
     * 第三方登录
     */
    public static NetRequestResult oauthLogin(String jsonString, String apiUrl) {
        // The caller supplies the endpoint; headers and options match login.
        return NetRequestUtil.executePostRequest(apiUrl, getVersionHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false);
    }

    /**
     * 修改密码
     */
    public static void changePassword(String jsonString, NetRequestListener listener) {
        // Async calls report their outcome through the listener rather than a return value; this
        // one sends the authorization headers.
        NetRequestUtil.executePostRequestAsync("https://api.example/api/user/change_password", getDefaultHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false, listener);
    }

    /**
     * 修改用户头像或昵称
     */
    public static void changeProfile(String jsonString, NetRequestListener listener) {
        NetRequestUtil.executePostRequestAsync("https://api.example/api/user/profile", getDefaultHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false, listener);
    }

    /**
     * 修改用户头像或昵称
     */
    public static NetRequestResult changeProfile(String jsonString) {
        // Synchronous form of the listener overload above; it posts the same body to the same
        // endpoint.
        return NetRequestUtil.executePostRequest("https://api.example/api/user/profile", getDefaultHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false);
    }

    /**
     * 同步FaceBook登录信息
     */
    public static NetRequestResult oauthFaceBookLogin(String jsonString) {
        // This method and oauthTwitterLogin post to the same endpoint with identical arguments, so
        // only the JSON body the caller builds tells them apart.
        return NetRequestUtil.executePostRequest("https://api.example/api/user/login/third_party_mobile", getVersionHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false);
    }

    /**
     * 同步Twitter登录信息
     */
    public static NetRequestResult oauthTwitterLogin(String jsonString) {
        return NetRequestUtil.executePostRequest("https://api.example/api/user/login/third_party_mobile", getVersionHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false);
    }

    /**
     * 登出
     */
    public static void logout(String jsonString, NetRequestListener listener) {
        NetRequestUtil.executePostRequestAsync("https://api.example/api/user/logout", getDefaultHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false, listener);
    }

    /**
     * 忘记密码
     */
    public static NetRequestResult forgetPassword(String jsonString) {
        // Sends only version headers, like the other calls made before sign-in.
        return NetRequestUtil.executePostRequest("https://api.example/api/user/reset_password/email/step1", getVersionHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false);
    }

    /**
     * 用户注册
     */
    public static void register(String jsonString, NetRequestListener listener) {
        // Registration sends only version headers and reports its outcome through the listener.
        NetRequestUtil.executePostRequestAsync("https://api.example/api/user/register/email", getVersionHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false, listener);
    }

    /**
     * 绑定邮箱
     */
    public static void bindMail(String jsonString, NetRequestListener listener) {
        NetRequestUtil.executePostRequestAsync("https://api.example/api/user/bind_email", getDefaultHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false, listener);
    }

    /**
     * 同步已配对设备
     */
    public static NetRequestResult getPairedDevices() {
        return NetRequestUtil.executeGetRequest("https://api.example/api/devices", getDefaultHeader(), RETRY_COUNT, false, false);
    }

    public static NetRequestResult getProfile() {
        return NetRequestUtil.executeGetRequest("https://api.example/api/user/profile", getDefaultHeader(), RETRY_COUNT, false, false);
    }

    public static NetRequestResult getWeChatProfile(final String url) {
        // Uses a shorter executeGetRequest overload with null headers, so neither authorization
        // nor client details go to the URL the caller gives.
        return NetRequestUtil.executeGetRequest(url, null, RETRY_COUNT, false);
    }

    public static NetRequestResult sendFeedback(final String jsonString) {
        return NetRequestUtil.executePostRequest("https://api.example/api/support/feedback", getDefaultHeader(), jsonString, ContentType.App_Json, RETRY_COUNT, false, false);
    }

    /**
     * Get latest app version
     */
    public static void getNewVersionInfoAsync(final NetRequestListener listener) {
        String url = String.format("https://api.example/api/files/download/client?type=%1d", 4);
        Map<String, String> headers = getDefaultHeader();
        // Adds a language tag such as en-US to the map from getDefaultHeader. This works even when
        // signed out, because that method always returns a fresh, mutable HashMap.
        headers.put("accept-language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        NetRequestUtil.executeGetRequestAsync(url, headers, RETRY_COUNT, false, false, listener);
    }
}

package com.obtazo.swiftlink.account;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.APShareException;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.account.entity.ChangePasswordInfo;
import com.obtazo.swiftlink.account.entity.ChangeProfileInfo;
import com.obtazo.swiftlink.account.entity.ForgetPasswordInfo;
import com.obtazo.swiftlink.account.entity.LoginInfo;
import com.obtazo.swiftlink.account.entity.OAuthInfo;
import com.obtazo.swiftlink.account.entity.ProfileInfo;
import com.obtazo.swiftlink.account.entity.WeChatOAuthInfo;
import com.obtazo.swiftlink.coreprocess.RemoteCoreManager;
import com.obtazo.swiftlink.coreprocess.RemoteCoreManager.AccountService;
import com.obtazo.swiftlink.httpclient.NetRequestError;
import com.obtazo.swiftlink.httpclient.NetRequestListener;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.server.APShareWebServer;
import com.obtazo.swiftlink.settings.SharedPrefs;
import com.obtazo.swiftlink.settings.entity.BindMailInfo;
import com.obtazo.swiftlink.util.Hardware;
import com.obtazo.swiftlink.util.JsonConvert;
import com.obtazo.swiftlink.util.LocalCipher;

import org.apache.log4j.Logger;

/**
 * Holds the signed-in account and has two modes, chosen by the process it runs in. In the UI
 * process every instance call is forwarded to the AccountService from RemoteCoreManager, and a
 * login result can be kept in a temporary copy until the service is connected. In the other
 * process this class owns the AccountInfo: it saves it as encrypted, Base64-encoded JSON in the
 * "account" preferences and broadcasts changes to AccountChangeListeners held in a
 * RemoteCallbackList. The static methods build request entities, send them through
 * APShareWebServer, and on login or profile results feed the data back into the singleton. init
 * must run before the instance methods, because the service, prefs and callback list are null
 * until then.
 */
public class AccountManager {

    private static final String PREF_FILE_NAME = "account";
    private static final String KEY_ACCOUNT_INFO = "account_info";

    private static volatile AccountManager _instance = null;

    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static AccountManager getInstance() {
        if (_instance == null) {
            synchronized (AccountManager.class) {
                if (_instance == null) {
                    _instance = new AccountManager();
                }
            }
        }
        return _instance;
    }

    private AccountManager() {
    }

    private AccountService mAccountService;
    private SharedPrefs mSharedPrefs;
    /**
     * Evaluated once, when the singleton is built, so the mode is fixed for the life of the
     * instance.
     */
    private boolean mIsInUIProcess = APShareApplication.getInstance().isInUIProcess();
    /**
     * UI-process only: a login result that has not yet been handed to the remote service.
     */
    private AccountInfo mTempAccountInfo = null;

    private RemoteCallbackList<AccountChangeListener> mCallbackList = null;
    private AccountInfo mAccountInfo = null;
    private Logger mLogger = Logger.getLogger(AccountManager.class);

    public void init(Context context) {
        if (mIsInUIProcess) {
            mAccountService = RemoteCoreManager.getInstance().getService(AccountService.class);
        } else {
            mCallbackList = new RemoteCallbackList<>();
            mSharedPrefs = new SharedPrefs(context, PREF_FILE_NAME, Context.MODE_PRIVATE);
            String accountInfoEncryptedStr = mSharedPrefs.getString(KEY_ACCOUNT_INFO, null);
            if (!TextUtils.isEmpty(accountInfoEncryptedStr)) {
                // Reverses what setAccountInfo writes: Base64 decode, then decrypt, then parse the
                // JSON. The array holds the decrypted plain JSON despite its name, and new String
                // uses the platform charset, the same one json.getBytes uses when saving.
                byte[] encryptedBytes = LocalCipher.getInstance().decrypt(Base64.decode(accountInfoEncryptedStr, Base64.DEFAULT));
                mAccountInfo = JsonConvert.fromJson(new String(encryptedBytes), AccountInfo.class);
            }
        }
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        if (mIsInUIProcess) {
            mLogger.debug("setAccountInfo");
            mAccountService.setAccountInfo(accountInfo);
        } else {
            // When both are non-null, the new values are merged into the existing object with
            // update instead of replacing it.
            if (mAccountInfo != null && accountInfo != null) {
                this.mAccountInfo.update(accountInfo);
            } else {
                mAccountInfo = accountInfo;
            }
            // Only logs whether a token exists, never the token itself.
            mLogger.debug("Set account info:" + (mAccountInfo != null
                    ? "Token is " + (TextUtils.isEmpty(mAccountInfo.getAccessToken()) ? "empty" : "present")
                    : "Is null"));
            // A non-null result is saved and broadcast. Setting null writes null to the stored key
            // and sends no notification.
            if (mAccountInfo != null) {
                String json = JsonConvert.toJson(mAccountInfo);
                byte[] encryptedBytes = LocalCipher.getInstance().encrypt(json.getBytes());
                mSharedPrefs.setString(KEY_ACCOUNT_INFO, Base64.encodeToString(encryptedBytes, Base64.DEFAULT));
                reportAccountChanged(mAccountInfo);
            } else {
                mSharedPrefs.setString(KEY_ACCOUNT_INFO, null);
            }
        }
    }

    public AccountInfo getAccountInfo() {
        if (mIsInUIProcess) {
            // The pending temporary copy takes priority over the remote service until
            // saveAccountInfo commits it.
            if (mTempAccountInfo != null) {
                return mTempAccountInfo;
            }
            return mAccountService.getAccountInfo();
        } else {
            return mAccountInfo;
        }
    }

    private void setProfile(ProfileInfo profile) {
        if (mIsInUIProcess) {
            if (mTempAccountInfo != null) {
                mTempAccountInfo.setProfile(profile);
            } else {
                // Round trip to the remote service: fetch, change the profile, write it back.
                AccountInfo info = mAccountService.getAccountInfo();
                info.setProfile(profile);
                mAccountService.setAccountInfo(info);
            }
        } else {
            // Assumes an account has already been set in this process, since mAccountInfo is used
            // without a null check.
            mAccountInfo.setProfile(profile);
            String json = JsonConvert.toJson(mAccountInfo);
            byte[] encryptedBytes = LocalCipher.getInstance().encrypt(json.getBytes());
            mSharedPrefs.setString(KEY_ACCOUNT_INFO, Base64.encodeToString(encryptedBytes, Base64.DEFAULT));
            reportAccountChanged(mAccountInfo);
        }
    }

    public void saveAccountInfo() {
        mLogger.debug("saveAccountInfo");
        if (!mIsInUIProcess) {
            throw new UnsupportedOperationException();
        }
        // Commits only a temporary account that has a non-empty access token, and then drops the
        // temporary copy so later reads go to the remote service.
        if (mTempAccountInfo != null && !TextUtils.isEmpty(mTempAccountInfo.getAccessToken())) {
            setAccountInfo(mTempAccountInfo);
            mTempAccountInfo = null;
        } else {
            mLogger.error("invalid temp account info:" + (mTempAccountInfo != null));
        }
    }

    public void clear() {
        if (mIsInUIProcess) {
            mTempAccountInfo = null;
            mAccountService.clear();
        } else {
            // Wipes the whole account preferences file and the in-memory copy; no listeners are
            // notified.
            mSharedPrefs.clear();
            mAccountInfo = null;
        }
    }

    public void registerAccountChangeListener(AccountChangeListener listener, boolean notifyNow) {
        if (mIsInUIProcess) {
            mAccountService.registerAccountChangeListener(listener, notifyNow);
        } else {
            if (listener != null) {
                synchronized (this) {
                    mCallbackList.register(listener);
                    // With notifyNow, the new listener is called at once on this thread with the
                    // current account, but only if one exists.
                    if (notifyNow && mAccountInfo != null) {
                        try {
                            listener.onAccountChanged(mAccountInfo);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public void unregisterAccountChangeListener(AccountChangeListener listener) {
        if (mIsInUIProcess) {
            mAccountService.unregisterAccountChangeListener(listener);
        } else {
            if (listener != null) {
                synchronized (this) {
                    mCallbackList.unregister(listener);
                }
            }
        }
    }

    public String getAccountId() {
        AccountInfo accountInfo = getAccountInfo();
        return accountInfo != null ? accountInfo.getAccountId() : null;
    }

    public String getTokenType() {
        AccountInfo accountInfo = getAccountInfo();
        return accountInfo != null ? accountInfo.getTokenType() : null;
    }

    public String getAccessToken() {
        AccountInfo accountInfo = getAccountInfo();
        return accountInfo != null ? accountInfo.getAccessToken() : null;
    }

    public String getRefreshToken() {
        AccountInfo accountInfo = getAccountInfo();
        return accountInfo != null ? accountInfo.getRefreshToken() : null;
    }

    public long getExpiresTime() {
        AccountInfo accountInfo = getAccountInfo();
        return accountInfo != null ? accountInfo.getExpiresTime() : 0;
    }

    public long getLoginTime() {
        AccountInfo accountInfo = getAccountInfo();
        return accountInfo != null ? accountInfo.getLoginTime() : 0;
    }

    public String getEmail() {
        AccountInfo accountInfo = getAccountInfo();
        return accountInfo != null ? accountInfo.getEmail() : null;
    }

    public String getNickname() {
        AccountInfo accountInfo = getAccountInfo();
        return accountInfo != null ? accountInfo.getNickname() : null;
    }

    public String getAvatar() {
        AccountInfo accountInfo = getAccountInfo();
        return accountInfo != null ? accountInfo.getAvatar() : null;
    }

    /**
     * Joins the two parts with one space, so token type "type" and token "tok" give "type tok".
     * Returns null if either part is empty.
     */
    public String getRemoteAuthorization() {
        String tokenType = getTokenType();
        String accessToken = getAccessToken();
        if (!TextUtils.isEmpty(tokenType) && !TextUtils.isEmpty(accessToken)) {
            return tokenType + " " + accessToken;
        }
        return null;
    }

    private void setTempAccountInfo(AccountInfo accountInfo) {
        if (!mIsInUIProcess) {
            throw new UnsupportedOperationException();
        }
        mTempAccountInfo = accountInfo;
        // Without a connection the account stays temporary, and getAccountInfo keeps returning it
        // until saveAccountInfo is called.
        if (RemoteCoreManager.getInstance().isConnectedToRemoteService()) {
            saveAccountInfo();
        }
    }

    private void reportAccountChanged(AccountInfo accountInfo) {
        if (!mIsInUIProcess) {
            synchronized (this) {
                // Each beginBroadcast needs a matching finishBroadcast, which is why it runs even
                // when the count is 0. A RemoteException from one listener is caught, so the rest
                // still get the update.
                int count = mCallbackList.beginBroadcast();
                if (count > 0) {
                    for (int i = 0; i < count; ++i) {
                        try {
                            mCallbackList.getBroadcastItem(i).onAccountChanged(accountInfo);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mCallbackList.finishBroadcast();
            }
        }
    }

    /**
     * Returns true for server code 0 even when the body is empty, and in that case no account is
     * stored. A non-zero server code is thrown as an APShareException with that code, and a
     * network failure or missing response is thrown with code 201.
     */
    public static boolean login(String userName, String password) throws APShareException {
        LoginInfo loginInfo = getLoginAccountInfo(userName, password);
        NetRequestResult result = APShareWebServer.login(JsonConvert.toJson(loginInfo));
        if (result.mNetErrorCode == NetRequestError.Ok && result.mServerResponse != null) {
            if (result.mServerResponse.mCode == 0) {
                if (!TextUtils.isEmpty(result.mServerResponse.mJsonResult)) {
                    AccountInfo accountInfo = JsonConvert.fromJson(result.mServerResponse.mJsonResult, AccountInfo.class);
                    if (accountInfo != null) {
                        // The email from the request overrides whatever the parsed response
                        // carries.
                        accountInfo.setEmail(loginInfo.getEmail());
                        AccountManager.getInstance().setTempAccountInfo(accountInfo);
                    }
                }
                return true;
            } else {
                throw new APShareException(result.mServerResponse.mCode, "");
            }
        } else {
            throw new APShareException(201, "");
        }
    }

    /**
     * param must be an OAuthInfo, or the cast below throws ClassCastException. The request goes to
     * the server URL the param carries, and the result codes map to exceptions the same way as in
     * login.
     */
    public static <T> void oauthLogin(T param) throws APShareException {
        String jsonContent = JsonConvert.toJson(param);
        OAuthInfo value = (OAuthInfo) param;
        NetRequestResult result = APShareWebServer.oauthLogin(jsonContent, value.getServerUrl());
        if (result.mNetErrorCode == NetRequestError.Ok && result.mServerResponse != null) {
            if (result.mServerResponse.mCode == 0) {
                if (!TextUtils.isEmpty(result.mServerResponse.mJsonResult)) {
                    AccountInfo accountInfo = JsonConvert.fromJson(result.mServerResponse.mJsonResult, AccountInfo.class);
                    if (accountInfo != null) {
                        accountInfo.setNickname(value.getNickname());
                        AccountManager.getInstance().setTempAccountInfo(accountInfo);
                    }
                }
            } else {
                throw new APShareException(result.mServerResponse.mCode, "");
            }
        } else {
            throw new APShareException(201, "");
        }
    }

    /**
     * Fetches the third-party profile using the param's access token and open id, and returns its
     * union id. The server response code is not checked. Returns an empty string when the request
     * fails or the body does not parse.
     */
    public static String getWeChatUnionId(WeChatOAuthInfo param) {
        NetRequestResult result = APShareWebServer.getWeChatProfile(String.format(
                "https://api.weixin.qq.com/sns/userinfo?access_token=%1s&openid=%2s&lang=zh_CN",
                param.getAccessToken(), param.getOpenId()));
        if (result.mNetErrorCode == NetRequestError.Ok && result.mServerResponse != null) {
            WeChatOAuthInfo info = JsonConvert.fromJson(result.mServerResponse.mJsonResult, WeChatOAuthInfo.class);
            if (info != null) {
                return info.getUnionId();
            }
        }
        return "";
    }

    public static void logout(NetRequestListener listener) {
        // The logout request carries only the device's unique id, and the result arrives
        // asynchronously through listener.
        LoginInfo logoutInfo = new LoginInfo();
        logoutInfo.setUniqueId(APShareApplication.getInstance().getPhoneIdentity());
        APShareWebServer.logout(JsonConvert.toJson(logoutInfo), listener);
    }

    /**
     * Sends the request asynchronously and always returns false. The real outcome arrives only
     * through listener.
     */
    public static boolean register(String userName, String password, NetRequestListener listener) {
        LoginInfo loginInfo = getRegisterAccountInfo(userName, password);
        APShareWebServer.register(JsonConvert.toJson(loginInfo), listener);
        return false;
    }

    /**
     * Same pattern as register: an asynchronous request, a constant false return, and the outcome
     * delivered to listener.
     */
    public static boolean bindMail(String userName, String password, NetRequestListener listener) {
        BindMailInfo loginInfo = getBindMailInfo(userName, password);
        APShareWebServer.bindMail(JsonConvert.toJson(loginInfo), listener);
        return false;
    }

    public static void changePassword(String oldPwd, String newPwd, NetRequestListener listener) {
        ChangePasswordInfo requestInfo = new ChangePasswordInfo();
        requestInfo.setOldPassword(oldPwd);
        requestInfo.setNewPassword(newPwd);
        APShareWebServer.changePassword(JsonConvert.toJson(requestInfo), listener);
    }

    /**
     * Asynchronous variant; neither changeProfile overload updates the locally stored profile.
     */
    public static void changeProfile(String nickName, String avatar, NetRequestListener listener) {
        ChangeProfileInfo requestInfo = new ChangeProfileInfo();
        requestInfo.setNickName(nickName);
        requestInfo.setAvatar(avatar);
        APShareWebServer.changeProfile(JsonConvert.toJson(requestInfo), listener);
    }

    /**
     * Synchronous variant that returns the raw request result to the caller.
     */
    public static NetRequestResult changeProfile(String nickName, String avatar) {
        ChangeProfileInfo requestInfo = new ChangeProfileInfo();
        requestInfo.setNickName(nickName);
        requestInfo.setAvatar(avatar);
        return APShareWebServer.changeProfile(JsonConvert.toJson(requestInfo));
    }

    /**
     * Returns normally only when the server answers with code 0. Other codes and network failures
     * are thrown just as in login.
     */
    public static void forgetPassword(String email) throws APShareException {
        ForgetPasswordInfo forgetPasswordInfo = new ForgetPasswordInfo();
        forgetPasswordInfo.setEmail(email);
        NetRequestResult result = APShareWebServer.forgetPassword(JsonConvert.toJson(forgetPasswordInfo));
        if (result.mNetErrorCode == NetRequestError.Ok && result.mServerResponse != null) {
            if (result.mServerResponse.mCode != 0) {
                throw new APShareException(result.mServerResponse.mCode, "");
            }
        } else {
            throw new APShareException(201, "");
        }
    }

    /**
     * Synchronous request. On code 0 with a body, the parsed profile is stored through setProfile
     * and true is returned. Every other case returns false and leaves the account unchanged.
     */
    public static boolean getProfile() {
        NetRequestResult result = APShareWebServer.getProfile();
        if (result.mNetErrorCode == NetRequestError.Ok && result.mServerResponse != null) {
            if (result.mServerResponse.mCode == 0) {
                if (result.mServerResponse.mJsonResult != null) {
                    ProfileInfo profileInfo = JsonConvert.fromJson(result.mServerResponse.mJsonResult, ProfileInfo.class);
                    AccountManager.getInstance().setProfile(profileInfo);
                    return true;
                }
            }
        }
        return false;
    }

    private static LoginInfo getLoginAccountInfo(String userName, String password) {
        String deviceName = Hardware.getPhoneName();
        LoginInfo requestInfo = new LoginInfo();
        requestInfo.setDeviceName(deviceName);
        requestInfo.setEmail(userName);
        requestInfo.setPassword(password);
        requestInfo.setUniqueId(APShareApplication.getInstance().getPhoneIdentity());
        return requestInfo;
    }

    /**
     * Unlike the login entity, this one carries only the email and password, with no device name
     * or unique id.
     */
    private static LoginInfo getRegisterAccountInfo(String userName, String password) {
        LoginInfo requestInfo = new LoginInfo();
        requestInfo.setEmail(userName);
        requestInfo.setPassword(password);
        return requestInfo;
    }

    private static BindMailInfo getBindMailInfo(String userName, String password) {
        BindMailInfo bindMailInfo = new BindMailInfo();
        bindMailInfo.setEmail(userName);
        bindMailInfo.setPassword(password);
        return bindMailInfo;
    }
}

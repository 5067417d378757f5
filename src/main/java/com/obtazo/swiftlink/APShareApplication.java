package com.obtazo.swiftlink;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.log.LoggerManager;
import com.obtazo.swiftlink.message.MessageManager;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.CommonUtil;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The application of both processes: the UI process (named like the package) and ":core"
 * (RemoteCoreService). It holds the UI flags, the phone's identity, and starts logging and the
 * managers, each of which picks its own branch from isInUIProcess().
 */
public class APShareApplication extends Application {
    private static final String PREF_FILE_NAME = "application";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_SHOW_TOUR = "show_tour";
    private static final String KEY_SHOW_NETWORK_STATUS_GUIDE = "show_network_status_guide";
    private static final String KEY_REQUEST_NOTIFICATION_PERMISSION = "request_notification_permission";
    private static final String KEY_FIRST_CHECK_PERMISSION = "first_check_permission";
    private static final String KEY_SHOW_EXIT_DIALOG = "show_exit_dialog";

    private static APShareApplication sInstance;

    private boolean mIsInUIProcess;
    private SharedPreferences mPrefs;
    private String mPhoneIdentity;

    public static APShareApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the managers' singletons read it in their field initialisers.
        sInstance = this;
        mIsInUIProcess = AppUtil.isUIProcess(this);
        mPrefs = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

        LoggerManager.getLoggerInstance(APShareApplication.class, this);
        LoggerManager.ClearCacheFile(this);

        AccountManager.getInstance().init(this);
        PairManager.getInstance().init(this);
        SocketManager.getInstance().init(this);
        MessageManager.getInstance().init(this);
        SettingManager.getInstance().init();
    }

    public boolean isInUIProcess() {
        return mIsInUIProcess;
    }

    /**
     * The same in both processes without sharing a file: derived from the device's ANDROID_ID
     * and the package name.
     */
    public String getPhoneIdentity() {
        if (mPhoneIdentity == null) {
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            mPhoneIdentity = UUID.nameUUIDFromBytes((androidId + getPackageName())
                    .getBytes(Charset.forName("UTF-8"))).toString();
        }
        return mPhoneIdentity;
    }

    public byte[] getPhoneIdBytes() {
        return CommonUtil.getUUIDBytes(getPhoneIdentity());
    }

    /**
     * The channel the build was published on (manifest meta-data UMENG_CHANNEL).
     */
    public String getUmengChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isWifiConnected() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobileNetworkConnected() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    private boolean isConnected(int type) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    public boolean isLogin() {
        return mPrefs.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        mPrefs.edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }

    public boolean isShowTour() {
        return mPrefs.getBoolean(KEY_SHOW_TOUR, true);
    }

    public void setShowTour(boolean showTour) {
        mPrefs.edit().putBoolean(KEY_SHOW_TOUR, showTour).apply();
    }

    public boolean isShowNetworkStatusGuide() {
        return mPrefs.getBoolean(KEY_SHOW_NETWORK_STATUS_GUIDE, true);
    }

    public void setShowNetworkStatusGuide(boolean show) {
        mPrefs.edit().putBoolean(KEY_SHOW_NETWORK_STATUS_GUIDE, show).apply();
    }

    public boolean isRequestNotificationPermission() {
        return mPrefs.getBoolean(KEY_REQUEST_NOTIFICATION_PERMISSION, true);
    }

    public void setRequestNotificationPermission(boolean request) {
        mPrefs.edit().putBoolean(KEY_REQUEST_NOTIFICATION_PERMISSION, request).apply();
    }

    public boolean isFirstCheckPermission() {
        return mPrefs.getBoolean(KEY_FIRST_CHECK_PERMISSION, true);
    }

    public void setFirstCheckPermission(boolean first) {
        mPrefs.edit().putBoolean(KEY_FIRST_CHECK_PERMISSION, first).apply();
    }

    public boolean isShowExitDialog() {
        return mPrefs.getBoolean(KEY_SHOW_EXIT_DIALOG, true);
    }

    public void setShowExitDialog(boolean show) {
        mPrefs.edit().putBoolean(KEY_SHOW_EXIT_DIALOG, show).apply();
    }
}

/*
 * Keeps per-account user settings and persists them in a SharedPrefs store named after the
 * account: auto download, download path, clipboard sync, notification mirroring and filters, an
 * encrypted account key and new-version info. Each method first checks which process it runs in.
 * In the UI process getters and setters forward to the SettingService that init fetches, and
 * start, stop, addNotificationAppFilter and isAppNotificationFiltered throw. In the other process
 * values live in fields that start loads and setters write back. The filter list and the store's
 * lifetime are guarded by synchronized(this).
 */
package com.obtazo.swiftlink.settings;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.coreprocess.RemoteCoreManager;
import com.obtazo.swiftlink.notification.entity.NotificationAppFilter;
import com.obtazo.swiftlink.settings.entity.NewVersionInfo;
import com.obtazo.swiftlink.util.CommonUtil;
import com.obtazo.swiftlink.util.JsonConvert;
import com.obtazo.swiftlink.util.LocalCipher;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SettingManager {
    
    private static final String PREF_SUFFIX = "_setting";
    private static final String KEY_ENABLE_AUTO_DOWNLOAD = "enable_auto_download";
    private static final String KEY_DOWNLOAD_PATH = "download_path";
    private static final String KEY_ENABLE_SYNC_CLIPBOARD = "enable_sync_clipboard";
    private static final String KEY_ENABLE_NOTIFICATION_MIRROR = "enable_notification_mirror";
    private static final String KEY_ENABLE_SMS_NOTIFICATION = "enable_sms_notification";
    private static final String KEY_ENABLE_PHONE_CALL_NOTIFICATION = "enable_phone_call_notification";
    private static final String KEY_NOTIFICATION_APP_FILTER = "notification_app_filter";
    private static final String KEY_NOTIFICATION_ONLY_WIFI = "notification_only_wifi";
    private static final String KEY_ACCOUNT_KEY = "account_key";
    private static final String KEY_NEW_VERSION_INFO = "new_version_info";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile SettingManager sInstance = null;

    private Logger mLogger;

    private RemoteCoreManager.SettingService mSettingService;
    private SharedPrefs mSharedPrefs;

    /**
     * These fields hold the constructor defaults until start overwrites them with stored values.
     */
    private boolean mEnableAutoDownload;
    private String mDownloadPath;
    private boolean mEnableSyncClipboard;
    private boolean mEnableNotificationMirror;
    private boolean mNotificationOnlyWifi;
    private boolean mEnableSMSNotification;
    private boolean mEnablePhoneCallNotification;
    private byte[] mAccountKey;
    private NewVersionInfo mNewVersionInfo;

    /**
     * Fixed at construction, this decides for every method whether to forward to the service or
     * act on local fields.
     */
    private boolean mIsInUIProcess;

    /**
     * Null until start runs; after stop it is an empty list rather than null.
     */
    private List<NotificationAppFilter> mNotificationAppFilters;

    public static SettingManager getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // racing threads from both constructing one.
        if (sInstance == null) {
            synchronized (SettingManager.class) {
                if (sInstance == null) {
                    sInstance = new SettingManager();
                }
            }
        }
        return sInstance;
    }

    private SettingManager() {
        mLogger = Logger.getLogger(SettingManager.class);
        /**
         * setting values
         */
        mEnableAutoDownload = true;
        // Used as the download path whenever the account's store has no saved path.
        mDownloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        mEnableSyncClipboard = false;
        mEnableNotificationMirror = true;
        mNotificationOnlyWifi = false;
        mEnableSMSNotification = true;
        mEnablePhoneCallNotification = true;
        // APShareApplication.getInstance() must already be available when the singleton is first
        // requested.
        mIsInUIProcess = APShareApplication.getInstance().isInUIProcess();
    }

    public void init() {
        // the UI process forwards settings to the core process
        if(mIsInUIProcess){
            // Only the UI process obtains the service; elsewhere it stays null, and the forwarding
            // branches are never taken there.
            mSettingService = RemoteCoreManager.getInstance().getService(RemoteCoreManager.SettingService.class);
        }
    }

    public void start(Context context, String accountId) {
        if(mIsInUIProcess){
            // Only the non-UI process opens the per-account store.
            throw new UnsupportedOperationException();
        }
        if(TextUtils.isEmpty(accountId)){
            // A null or empty account returns without opening a store; the local setters need a
            // start that did open one, because they write through mSharedPrefs.
            return;
        }
        // Only the first start after construction or stop loads anything; a later call with
        // another account is ignored until stop clears mSharedPrefs.
        if(null == mSharedPrefs){
            // The file name is the hex form of the account id's bytes plus "_setting"; account
            // "ab" gives bytes 0x61 0x62, hex-encoded and then suffixed.
            mSharedPrefs = new SharedPrefs(context, CommonUtil.bytesToHexString(accountId.getBytes()) + PREF_SUFFIX,
                                           Context.MODE_PRIVATE);
            mLogger.debug("open setting pref " + accountId);
            // Each read falls back to the field's current value, so a key that was never stored
            // keeps the constructor default.
            mEnableAutoDownload = mSharedPrefs.getBoolean(KEY_ENABLE_AUTO_DOWNLOAD, mEnableAutoDownload);
            mDownloadPath = mSharedPrefs.getString(KEY_DOWNLOAD_PATH, mDownloadPath);
            mEnableSyncClipboard = mSharedPrefs.getBoolean(KEY_ENABLE_SYNC_CLIPBOARD, mEnableSyncClipboard);
            mEnableNotificationMirror = mSharedPrefs.getBoolean(KEY_ENABLE_NOTIFICATION_MIRROR, mEnableNotificationMirror);
            mNotificationOnlyWifi = mSharedPrefs.getBoolean(KEY_NOTIFICATION_ONLY_WIFI, mNotificationOnlyWifi);
            mEnableSMSNotification = mSharedPrefs.getBoolean(KEY_ENABLE_SMS_NOTIFICATION, mEnableSMSNotification);
            mEnablePhoneCallNotification = mSharedPrefs.getBoolean(KEY_ENABLE_PHONE_CALL_NOTIFICATION, mEnablePhoneCallNotification);
            String notificationFiltersValue = mSharedPrefs.getString(KEY_NOTIFICATION_APP_FILTER, null);
            if(!TextUtils.isEmpty(notificationFiltersValue)){
                mNotificationAppFilters = JsonConvert.fromJsonArray(notificationFiltersValue, NotificationAppFilter.class);
            }
            // The list becomes a fresh empty one when nothing is stored or parsing returned null,
            // but an error is logged only for a non-empty value that failed to parse.
            if(null == mNotificationAppFilters){
                mNotificationAppFilters = new ArrayList<>();
                if(!TextUtils.isEmpty(notificationFiltersValue)){
                    mLogger.error("invalid notification filters value:" + notificationFiltersValue);
                }
            }
            String accountKeyStr = mSharedPrefs.getString(KEY_ACCOUNT_KEY, null);
            if(!TextUtils.isEmpty(accountKeyStr)){
                // The stored form is Base64 of LocalCipher-encrypted bytes, reversed here; with no
                // stored value the field is left as it was.
                mAccountKey = LocalCipher.getInstance().decrypt(Base64.decode(accountKeyStr, Base64.DEFAULT));
            }
            String newVersionInfoValue = mSharedPrefs.getString(KEY_NEW_VERSION_INFO, null);
            if(!TextUtils.isEmpty(newVersionInfoValue)){
                // With no stored value mNewVersionInfo is left unchanged.
                mNewVersionInfo = JsonConvert.fromJson(newVersionInfoValue, NewVersionInfo.class);
            }
        }
    }
    
    public void stop() {
        if(mIsInUIProcess){
            throw new UnsupportedOperationException();
        }
        // The lock keeps this teardown from interleaving with the filter methods, which take the
        // same lock.
        synchronized (this){
            if(null != mSharedPrefs){
                mLogger.debug("close setting pref");
                // Nulling the store is what lets the next start load a different account. The
                // boolean flags, the path and the version info keep their values.
                mSharedPrefs = null;
                // The list is cleared rather than replaced, so a caller still holding the
                // reference from getNotificationAppFilters sees it empty.
                mNotificationAppFilters.clear();
                mAccountKey = null;
            }
        }
    }

    public boolean isEnableAutoDownload() {
        if(mIsInUIProcess){
            return mSettingService.isEnableAutoDownload();
        }else{
            return mEnableAutoDownload;
        }
    }

    /**
     * This and the other local setters update the field, then persist it at once through
     * mSharedPrefs.
     */
    public void setEnableAutoDownload(boolean enable) {
        if(mIsInUIProcess){
            mSettingService.setEnableAutoDownload(enable);
        }else{
            mEnableAutoDownload = enable;
            mSharedPrefs.setBoolean(KEY_ENABLE_AUTO_DOWNLOAD, enable);
        }

    }

    public String getDownloadPath() {
        if(mIsInUIProcess){
            return mSettingService.getDownloadPath();
        }else{
            return mDownloadPath;
        }
    }

    public void setDownloadPath(String path) {
        if(mIsInUIProcess){
            mSettingService.setDownloadPath(path);
        }else{
            mDownloadPath = path;
            mSharedPrefs.setString(KEY_DOWNLOAD_PATH, path);
        }

    }

    public boolean isEnableSyncClipboard() {
        if(mIsInUIProcess){
            return mSettingService.isEnableSyncClipboard();
        }else{
            return mEnableSyncClipboard;
        }
    }

    public void setEnableSyncClipboard(boolean enable) {
        if(mIsInUIProcess){
            mSettingService.setEnableSyncClipboard(enable);
        }else{
            mEnableSyncClipboard = enable;
            mSharedPrefs.setBoolean(KEY_ENABLE_SYNC_CLIPBOARD, enable);
        }
    }

    public boolean isEnableNotificationMirror() {
        if(mIsInUIProcess){
            return mSettingService.isEnableNotificationMirror();
        }else{
            return mEnableNotificationMirror;
        }
    }

    public void setEnableNotificationMirror(boolean enable) {
        if(mIsInUIProcess){
            mSettingService.setEnableNotificationMirror(enable);
        }else{
            mEnableNotificationMirror = enable;
            mSharedPrefs.setBoolean(KEY_ENABLE_NOTIFICATION_MIRROR, enable);
        }
    }

    public boolean isNotificationOnlyWifi(){
        if(mIsInUIProcess){
            return mSettingService.isNotificationOnlyWifi();
        }else{
            return mNotificationOnlyWifi;
        }
    }

    public void setNotificationOnlyWifi(boolean onlyWifi){
        if(mIsInUIProcess){
            mSettingService.setNotificationOnlyWifi(onlyWifi);
        }else{
            mNotificationOnlyWifi = onlyWifi;
            mSharedPrefs.setBoolean(KEY_NOTIFICATION_ONLY_WIFI, onlyWifi);
        }
    }

    public boolean isEnableSMSNotification() {
        if(mIsInUIProcess){
            return mSettingService.isEnableSMSNotification();
        }else{
            return mEnableSMSNotification;
        }
    }

    public void setEnableSMSNotification(boolean enable) {
        if(mIsInUIProcess){
            mSettingService.setEnableSMSNotification(enable);
        }else{
            mEnableSMSNotification = enable;
            mSharedPrefs.setBoolean(KEY_ENABLE_SMS_NOTIFICATION, enable);
        }
    }

    public boolean isEnablePhoneCallNotification() {
        if(mIsInUIProcess){
            return mSettingService.isEnablePhoneCallNotification();
        }else{
            return mEnablePhoneCallNotification;
        }
    }

    public void setEnablePhoneCallNotification(boolean enable) {
        if(mIsInUIProcess){
            mSettingService.setEnablePhoneCallNotification(enable);
        }else{
            mEnablePhoneCallNotification = enable;
            mSharedPrefs.setBoolean(KEY_ENABLE_PHONE_CALL_NOTIFICATION, enable);
        }
    }

    /**
     * In the core process this returns the live list, not a copy, and the lock covers only reading
     * the reference.
     */
    public List<NotificationAppFilter> getNotificationAppFilters() {
        if(mIsInUIProcess){
            return mSettingService.getNotificationAppFilters();
        }else{
            synchronized (this){
                return mNotificationAppFilters;
            }
        }
    }

    /**
     * Every entry with a matching package is updated, and the whole list is rewritten as JSON only
     * when a flag actually changes. An unknown package leaves everything unchanged, and no entry
     * is added.
     */
    public void filterAppNotification(String packageName, boolean filter) {
        if(mIsInUIProcess){
            mSettingService.filterAppNotification(packageName, filter);
        }else{
            synchronized (this){
                for(NotificationAppFilter f : mNotificationAppFilters){
                    if(TextUtils.equals(f.getPackageName(), packageName)){
                        if(f.isFiltered() != filter){
                            f.setFiltered(filter);
                            mSharedPrefs.setString(KEY_NOTIFICATION_APP_FILTER, JsonConvert.toJsonArray(mNotificationAppFilters));
                        }
                    }
                }
            }
        }
    }

    public void addNotificationAppFilter(NotificationAppFilter filter){
        if(mIsInUIProcess){
            throw new UnsupportedOperationException();
        }else {
            synchronized (this) {
                // Duplicates are skipped as judged by contains, that is, by
                // NotificationAppFilter.equals.
                if (!mNotificationAppFilters.contains(filter)) {
                    mNotificationAppFilters.add(filter);
                    mSharedPrefs.setString(KEY_NOTIFICATION_APP_FILTER, JsonConvert.toJsonArray(mNotificationAppFilters));
                }
            }
        }
    }

    /**
     * The first entry whose package matches decides the result; an unknown package gives false.
     */
    public boolean isAppNotificationFiltered(String packageName) {
        if(mIsInUIProcess){
            throw new UnsupportedOperationException();
        }else{
            synchronized (this){
                // The list is still null before the first start.
                if(null == mNotificationAppFilters){
                    return false;
                }
                for(NotificationAppFilter f : mNotificationAppFilters){
                    if(TextUtils.equals(f.getPackageName(), packageName)){
                        return f.isFiltered();
                    }
                }
                return false;
            }
        }
    }

    public byte[] getAccountKey(){
        if(mIsInUIProcess){
            return mSettingService.getAccountKey();
        }else{
            return mAccountKey;
        }
    }

    /**
     * The field keeps the plain bytes, while only the stored copy is encrypted and Base64-encoded;
     * reassigning the parameter does not change the reference already in mAccountKey.
     */
    public void setAccountKey(byte[] accountKey){
        if(mIsInUIProcess){
            mSettingService.setAccountKey(accountKey);
        }else{
            mAccountKey = accountKey;
            accountKey = LocalCipher.getInstance().encrypt(accountKey);
            mSharedPrefs.setString(KEY_ACCOUNT_KEY, Base64.encodeToString(accountKey, Base64.DEFAULT));
        }
    }

    public NewVersionInfo getNewVersionInfo(){
        if(mIsInUIProcess){
            return mSettingService.getNewVersionInfo();
        }else{
            return mNewVersionInfo;
        }
    }

    /**
     * The info is stored as JSON and read back with JsonConvert.fromJson in start.
     */
    public void setNewVersionInfo(NewVersionInfo info){
        if(mIsInUIProcess){
            mSettingService.setNewVersionInfo(info);
        }else{
            mNewVersionInfo = info;
            mSharedPrefs.setString(KEY_NEW_VERSION_INFO, JsonConvert.toJson(info));
        }
    }
}

/*
 * Decides whether a posted status-bar notification should be mirrored, running a chain of
 * rejection checks in needSend and returning true only when none of them fires. The checks run in
 * this order: missing title or text, blocked or user-filtered package, default SMS app, phone-call
 * package, progress notification, per-app filter, then two duplicate checks keyed by package and
 * by notification key. The two duplicate maps are per-instance state, so suppression only works
 * across calls on the same NotificationFilter. A notification that passes also registers its
 * package with SettingManager.
 */
package com.obtazo.swiftlink.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Pair;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.notification.entity.NotificationAppFilter;
import com.obtazo.swiftlink.notification.entity.NotificationInfo;
import com.obtazo.swiftlink.notification.filter.Filter;
import com.obtazo.swiftlink.notification.filter.SinaWeiboFilter;
import com.obtazo.swiftlink.notification.filter.WhatsAppFilter;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
class NotificationFilter {

    /**
     * Last accepted `when` timestamp per package. It is written only after every earlier check
     * passes, so a rejected notification never moves this window.
     */
    private final Map<String, Long> mPostTimeMap= new HashMap<>();
    /**
     * Per notification key, the text and `when` of the latest notification that reached the text
     * check. The entry is replaced before the comparison, so even a rejected duplicate refreshes
     * it.
     */
    private final Map<String, Pair<String, Long>> mLastTextTimeMap = new HashMap<>();
    private final Logger mLogger;
    /**
     * Loaded once at class initialization from the application's resources, so the application
     * instance must exist before this class is first touched. It is static because the static
     * isPhoneCall needs it.
     */
    private static final String[] PHONE_CALL_PACKAGES = APShareApplication.getInstance().getResources()
            .getStringArray(R.array.phone_call_package);
    private final String[] FILTER_BLOCKED_PACKAGE = APShareApplication.getInstance().getResources()
            .getStringArray(R.array.block_package_list);

    NotificationFilter(){
        mLogger = Logger.getLogger(getClass());
    }

    /**
     * The order of the checks matters: both duplicate checks come last, so their maps only see
     * notifications that survived every content and package filter. The timing checks use the
     * notification's own `when`, not the post time.
     */
    boolean needSend(StatusBarNotification sbn){

        String packageName = sbn.getPackageName();
        Notification notification = sbn.getNotification();
        if (isInvalid(sbn)) {
            mLogger.debug("invalid notification:" + packageName);
            return false;
        }

        if (isToFilter(packageName)){
            mLogger.debug("filtered notification:" + packageName);
            return false;
        }

        if (isSMSNotification(sbn)){
            mLogger.debug("filter SMS notification:" + packageName);
            return false;
        }

        if(isPhoneCall(packageName)){
            mLogger.debug("filter phone notification:" + packageName);
            return false;
        }

        if (isProgressNotification(sbn)){
            mLogger.debug("filter progress notification:" + packageName);
            return false;
        }

        Filter filter = getPackageFilter(packageName);
        if (filter!=null && filter.needToBeFiltered(sbn)){
            mLogger.debug("filter package notification:" + packageName);
            return false;
        }

        // Example: a package posts with when=10000 and then when=10250; 250 <= 300, so the second
        // is dropped and the stored 10000 stays. One at 10290 is also dropped, while one at 10400
        // passes. An older `when` gives a negative difference and is also dropped.
        if (mPostTimeMap.containsKey(packageName) &&
                notification.when - mPostTimeMap.get(packageName)<= 300){
            mLogger.info("filter duplicate notification:" + packageName);
            return false;
        }
        mPostTimeMap.put(packageName, notification.when);

        Pair<String,Long> lastTextTimePair = new Pair<>(
                NotificationInfo.getStringValue(notification.extras.get(Notification.EXTRA_TEXT))
                , notification.when);
        String key = sbn.getKey();
        Pair<String,Long> localPair = mLastTextTimeMap.get(key);
        mLastTextTimeMap.put(key, lastTextTimePair);
        // Example: the same key carries the same text at when=5000 and when=6500; 1500 < 2000, so
        // it is dropped. Different text or a gap of 2000 or more passes.
        if (localPair != null && localPair.first.equals(lastTextTimePair.first) &&
                lastTextTimePair.second - localPair.second < 2000){
            mLogger.info("filter duplicate text notification:" + key);
            return false;
        }

        // Every forwarded notification records its package and display name as an app-filter entry
        // in settings.
        SettingManager.getInstance().addNotificationAppFilter(new NotificationAppFilter(sbn.getPackageName()
                , AppUtil.getAppName(APShareApplication.getInstance(), sbn.getPackageName())));
        return true;
    }

    /**
     * Checks the built-in blocked list first, case-insensitively, then the user's per-app setting.
     */
    private boolean isToFilter(String packageName){
        for (String tile : FILTER_BLOCKED_PACKAGE) {
            if (tile.equalsIgnoreCase(packageName)){
                return true;
            }
        }
        return SettingManager.getInstance().isAppNotificationFiltered(packageName);
    }

    /**
     * Both title and text must be present and non-empty as CharSequence extras; either one missing
     * rejects the notification.
     */
    private boolean isInvalid(StatusBarNotification statusBarNotification){
        return TextUtils.isEmpty(statusBarNotification.
                getNotification().extras.getCharSequence(Notification.EXTRA_TITLE))
                || TextUtils.isEmpty(statusBarNotification.
                getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Static so NotificationManager.dismissCallNotification can reuse it. It matches the resource
     * list case-insensitively, then on API 23 and later the current default dialer. Below API 23
     * only the list counts. A null name matches nothing, because equalsIgnoreCase(null) is false.
     */
    static boolean isPhoneCall(String packageName){

        for (String tile : PHONE_CALL_PACKAGES) {
            if (tile.equalsIgnoreCase(packageName)){
                return true;
            }
        }
        TelecomManager telecomManager = (TelecomManager) APShareApplication.getInstance().getSystemService(Context.TELECOM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String defaultPackage = telecomManager.getDefaultDialerPackage();
            if (packageName != null && packageName.equalsIgnoreCase(defaultPackage)){
                return true;
            }
        }

        return false;
    }

    /**
     * Every notification from the default SMS app counts as SMS. The exception is a default SMS
     * package whose name contains "facebook": there, only keys containing "SMS" count, so that
     * app's other notifications continue through the chain.
     */
    private boolean isSMSNotification(StatusBarNotification sbn){
        String pkg = sbn.getPackageName();
        if (TextUtils.isEmpty(pkg)){
            return false;
        }

        String defaultPackage = Telephony.Sms.getDefaultSmsPackage(APShareApplication.getInstance().getApplicationContext());
        if (!TextUtils.isEmpty(defaultPackage) && pkg.equalsIgnoreCase(defaultPackage)){
            if (defaultPackage.contains("facebook")){
                return sbn.getKey().contains("SMS");
            }else {
                return true;
            }
        }
        return false;
    }

    /**
     * getInt returns 0 when the extra is absent, so only notifications declaring a positive
     * progress maximum are rejected.
     */
    private boolean isProgressNotification(StatusBarNotification sbn){
        return  sbn.getNotification().extras.getInt(Notification.EXTRA_PROGRESS_MAX)>0;
    }

    /**
     * check if the notification is a repost (post time far from its own timestamp)
     */
    private boolean isRePost(StatusBarNotification sbn){
        return Math.abs(sbn.getPostTime() - sbn.getNotification().when) > 3000;
    }

    /**
     * WhatsApp gets a fresh WhatsAppFilter on each call and Sina Weibo a shared instance. Any
     * other package gets null, which skips the per-package step in needSend.
     */
    private Filter getPackageFilter(String packageName) {
        if (NotificationManager.PACKAGE_WHATSAPP.equals(packageName)){
            return new WhatsAppFilter();
        }else if (NotificationManager.PACKAGE_SINA_WEIBO.equals(packageName)){
            return SinaWeiboFilter.getInstance();
        }
        return null;
    }
}

/*
 * Singleton that links the notification listener to the rest of the app: it sends accepted
 * notifications to the paired device, delivers replies through the posting app's reply action, and
 * cancels notifications on request. sendNotification works on AsyncWorkRunner: it uploads icons,
 * sends a NotificationRequestProcessor through SocketManager, and stores reply-capable wear data
 * that replyNotification later looks up by package plus title. The dismiss methods do nothing
 * until NotificationMonitorService has handed over the listener through
 * setNotificationListenerService. Static helpers check and request notification access and force
 * the listener to rebind.
 */
package com.obtazo.swiftlink.notification;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.coreprocess.AsyncWorkRunner;
import com.obtazo.swiftlink.httpclient.FileTransferUtil;
import com.obtazo.swiftlink.notification.entity.NotificationInfo;
import com.obtazo.swiftlink.notification.entity.NotificationProto;
import com.obtazo.swiftlink.notification.entity.NotificationWear;
import com.obtazo.swiftlink.notification.processor.NotificationRequestProcessor;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.util.DialogUtil;
import com.obtazo.swiftlink.util.NetStateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class NotificationManager{

    private Logger mLogger;
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile NotificationManager _instance = null;
    public static final String PACKAGE_FACEBOOK = "com.facebook.orca";
    public static final String PACKAGE_WECHAT = "com.tencent.mm";
    public static final String PACKAGE_WHATSAPP = "com.whatsapp";
    public static final String PACKAGE_LINE = "jp.naver.line.android";
    public static final String PACKAGE_GMAIL = "com.google.android.gm";
    public static final String PACKAGE_SKYPE = "com.skype.raider";
    public static final String PACKAGE_SINA_WEIBO = "com.sina.weibo";
    private NotificationListenerService mNotificationListenerService;
    /**
     * Keyed by package concatenated with title. A later notification with the same package and
     * title replaces the earlier entry, so replies reach the most recent one.
     */
    private HashMap<String, NotificationWear> mNotificationWearMap;
    /**
     * Secure setting holding the enabled listener components as flattened ComponentNames separated
     * by ':'.
     */
    private final static String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    public static NotificationManager getInstance(){
        if (_instance == null){
            synchronized (NotificationManager.class){
                if (_instance == null){
                    _instance = new NotificationManager();
                }
            }
        }
        return _instance;
    }

    private NotificationManager(){
        mLogger = Logger.getLogger(NotificationManager.class);
        mNotificationWearMap = new HashMap<>();
        mNotificationListenerService = null;
    }

    void setNotificationListenerService(NotificationListenerService notificationListenerService){
        mNotificationListenerService = notificationListenerService;
    }

    /**
     * Only the conversion and sending are queued. The StatusBarNotification is captured and
     * converted to NotificationInfo on the worker thread.
     */
    void sendNotification(final StatusBarNotification statusBarNotification){

        Runnable task = new Runnable() {
            @Override
            public void run() {
                NotificationInfo info = NotificationInfo.fromStatusBarNotification(statusBarNotification);
                NotificationWear wear = info.getNotificationWear();
                // Stored only when all three pieces exist, because replyNotification needs the
                // inputs, the bundle and the action intent together.
                if (wear!=null && wear.mRemoteInputs!=null
                        && wear.mWearBundle!=null && wear.mActionIntent!=null){
                    // Example key: package "com.whatsapp" with title "Team" gives
                    // "com.whatsappTeam".
                    mNotificationWearMap.put(info.getPackage() + info.getTitle(), wear);
                }

                FileTransferUtil.uploadPermanentIconAsync(info.getAppIcon(), info.getAppIconName());
                FileTransferUtil.uploadPermanentIconAsync(info.getNotificationIcon(), info.getNotificationIconName());
                NotificationRequestProcessor request = new NotificationRequestProcessor(info);
                SocketManager.getInstance().sendRequest(request);
            }
        };

        AsyncWorkRunner.getInstance().submitMajorWork(task);
    }

    /**
     * A reply must carry the same package and title as the forwarded notification, or the lookup
     * misses and only a warning is logged. Empty messages are ignored.
     */
    public void replyNotification(NotificationProto.ReplyEntity replyEntity){
        if (TextUtils.isEmpty(replyEntity.getMessage())){
            mLogger.warn("empty reply message");
            return;
        }

        NotificationWear wear = mNotificationWearMap.get(replyEntity.getPackage()+replyEntity.getTitle());
        if (wear!=null){
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = wear.mWearBundle;
            // The same message goes under every RemoteInput result key. The stored bundle itself
            // is modified, so keys from earlier replies stay in it.
            for (RemoteInput remoteInput : wear.mRemoteInputs) {
                bundle.putCharSequence(remoteInput.getResultKey(), replyEntity.getMessage());
            }
            // Attaches the results so the receiving app can read them back with
            // RemoteInput.getResultsFromIntent.
            RemoteInput.addResultsToIntent(wear.mRemoteInputs, localIntent, bundle);
            try {
                // Fires the posting app's action with localIntent as the fill-in. A PendingIntent
                // that can no longer be sent throws CanceledException, which is only logged.
                wear.mActionIntent.send(APShareApplication.getInstance()
                        .getApplicationContext(), 0, localIntent);
            } catch (PendingIntent.CanceledException e) {
                mLogger.info("replyToLastNotification error: " + e.getLocalizedMessage());
            }
        }else {
            mLogger.warn("notificationWear is null");
        }
    }

    /**
     * Cancels one notification by key. This is a no-op when the key is empty or no listener
     * service has been set.
     */
    public void dismissNotification(NotificationProto.ReplyEntity replyEntity){
        if (!TextUtils.isEmpty(replyEntity.getKey()) && mNotificationListenerService!=null){
            mNotificationListenerService.cancelNotification(replyEntity.getKey());
        }
    }

    /**
     * Cancels every active notification whose package matches the default SMS app, ignoring case.
     * Keys are gathered first and cancelled afterwards.
     */
    public void dismissMessageNotification(){
        if (mNotificationListenerService!=null){
            ArrayList<String> keys = new ArrayList<>();
            StatusBarNotification[] allNotification = mNotificationListenerService.getActiveNotifications();
            if (allNotification!=null){
                String packageName = Telephony.Sms.getDefaultSmsPackage(APShareApplication.getInstance());
                for (StatusBarNotification sbn : allNotification){
                    if (sbn.getPackageName().equalsIgnoreCase(packageName)){
                        keys.add(sbn.getKey());
                    }
                }
            }
            for (String k : keys) {
                mNotificationListenerService.cancelNotification(k);
            }
        }
    }

    /**
     * Same collect-then-cancel pattern, selecting notifications with
     * NotificationFilter.isPhoneCall.
     */
    public void dismissCallNotification(){
        if (mNotificationListenerService!=null){
            ArrayList<String> keys = new ArrayList<>();
            StatusBarNotification[] allNotification = mNotificationListenerService.getActiveNotifications();
            if (allNotification!=null){
                for (StatusBarNotification sbn : allNotification){
                    if (NotificationFilter.isPhoneCall(sbn.getPackageName())){
                        keys.add(sbn.getKey());
                    }
                }
            }
            for (String k : keys) {
                mNotificationListenerService.cancelNotification(k);
            }
        }
    }

    /**
     * Gate checked before any filtering: the device must be paired, the socket running and
     * mirroring enabled. When Wi-Fi-only is set, the current network must be Wi-Fi. The first
     * failing condition is logged and returns false.
     */
    boolean checkCondition(){
        PairManager pairManager = PairManager.getInstance();
        if (!pairManager.isPaired()){
            mLogger.debug("Not paired");
            return false;
        }

        SocketManager socketManager = SocketManager.getInstance();
        if (!socketManager.isRunning()){
            mLogger.debug("Socket is not running");
            return false;
        }

        SettingManager settingManager = SettingManager.getInstance();
        if (!settingManager.isEnableNotificationMirror()){
            mLogger.debug("Notification disabled");
            return false;
        }

        if (settingManager.isNotificationOnlyWifi() && !NetStateUtil.getInstance().isWifi()){
            mLogger.debug("Only wifi");
            return false;
        }
        return true;
    }

    /**
     * The context must be an Activity, because the click handler casts it to start the settings
     * screen. Request code 4 comes back in that Activity's onActivityResult.
     */
    public static void checkEnable(final Context context){
        if (!isEnable(context)){
            DialogUtil.showDialogWithOK(context, R.string.enable_notification_access_title
                    , R.string.enable_notification_access_body, false, R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ((Activity)context).startActivityForResult(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS), 4);
                }
            });
        }
    }

    /**
     * Splits the secure setting on ':' and returns true if any entry that parses as a
     * ComponentName belongs to this app's package. A null context, an empty setting or entries
     * that fail to parse all give false.
     */
    public static boolean isEnable(Context context){
        if (context == null) {
            return false;
        }
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Disabling and then re-enabling the component makes the system drop and rebind the listener;
     * DONT_KILL_APP keeps the process alive meanwhile. On API 24 and later, requestRebind also
     * asks for the rebind explicitly.
     */
    public static void toggleNotificationListenerService(Context context) {
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(new ComponentName(context, NotificationMonitorService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(context,NotificationMonitorService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(context, NotificationMonitorService.class));
        }
    }
}

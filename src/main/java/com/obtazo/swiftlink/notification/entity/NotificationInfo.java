/*
 * Turns a posted status bar notification into a flat record and then into the protobuf
 * NotificationEntity sent out. fromStatusBarNotification reads title, text and subtext from the
 * extras, then adds the post time, the app name, compressed icons with computed names and a reply
 * handle taken from the wearable extension; toEntity copies those fields into a builder. Icon
 * bytes and the reply handle stay on this object and are not put in the entity; only the icon
 * names go there.
 */
package com.obtazo.swiftlink.notification.entity;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.CommonUtil;
import com.obtazo.swiftlink.util.MediaUtil;

import java.util.ArrayList;

public class NotificationInfo {
    /**
     * Bundle key under which the notification's wearable extension options are stored; only
     * getNotificationWear reads it.
     */
    private static final String EXTRA_WEARABLE = "android.wearable.EXTENSIONS";
    // Keys within EXTRA_WEARABLE for wearable options.
    private static final String EXTRA_ACTIONS = "actions";

    private NotificationProto.NotificationType mType;
    private String mKey;
    private String mPackage;
    private String mTitle;
    private String mText;
    private String mSubText;
    private long mDate;
    private String mAppName;
    private boolean mCanReply;
    /**
     * Compressed image bytes; the matching name fields are computed from these bytes and are what
     * the entity carries.
     */
    private byte[] mAppIcon;
    private byte[] mNotificationIcon;
    private String mAppIconName;
    private String mNotificationIconName;
    private NotificationWear mNotificationWear;

    public NotificationProto.NotificationType getType() {
        return mType;
    }

    public String getKey() {
        return mKey;
    }

    public String getPackage() {
        return mPackage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getSubText() {
        return mSubText;
    }

    public long getDate() {
        return mDate;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppIconName() {
        return mAppIconName;
    }

    public String getNotificationIconName() {
        return mNotificationIconName;
    }

    public boolean isCanReply() {
        return mCanReply;
    }

    public NotificationWear getNotificationWear() {
        return mNotificationWear;
    }

    public byte[] getAppIcon() {
        return mAppIcon;
    }

    public byte[] getNotificationIcon() {
        return mNotificationIcon;
    }

    public NotificationProto.NotificationEntity toEntity() {
        // Each string field is set only when non-null, because protobuf builder setters reject
        // null; fields left unset read back as the proto default.
        NotificationProto.NotificationEntity.Builder entityBuilder = NotificationProto.NotificationEntity.newBuilder();
        entityBuilder.setType(mType);
        if (mKey != null) {
            entityBuilder.setKey(mKey);
        }
        if (mPackage != null) {
            entityBuilder.setPackage(mPackage);
        }
        if (mTitle != null) {
            entityBuilder.setTitle(mTitle);
        }
        if (mText != null) {
            entityBuilder.setText(mText);
        }
        if (mSubText != null) {
            entityBuilder.setSubtext(mSubText);
        }
        entityBuilder.setDate(mDate);
        if (mAppIconName != null) {
            entityBuilder.setAppIcon(mAppIconName);
        }
        if (mNotificationIconName != null) {
            entityBuilder.setNotificationIcon(mNotificationIconName);
        }
        entityBuilder.setCanReply(mCanReply);
        if (mAppName != null) {
            entityBuilder.setAppName(mAppName);
        }
        NotificationProto.NotificationEntity entity = entityBuilder.build();
        return entity;
    }

    public static NotificationInfo fromStatusBarNotification(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.mKey = sbn.getKey();
        notificationInfo.mPackage = sbn.getPackageName();
        notificationInfo.mTitle = getStringValue(extras.get(Notification.EXTRA_TITLE));
        notificationInfo.mText = getStringValue(extras.get(Notification.EXTRA_TEXT));
        // Inbox-style notifications may leave EXTRA_TEXT empty and keep their lines in
        // EXTRA_TEXT_LINES, which getStringValue joins with newlines.
        if (TextUtils.isEmpty(notificationInfo.mText)) {
            notificationInfo.mText = getStringValue(extras.get(Notification.EXTRA_TEXT_LINES));
        }
        notificationInfo.mSubText = getStringValue(extras.get(Notification.EXTRA_SUB_TEXT));
        notificationInfo.mDate = sbn.getPostTime();
        // App name and icon are looked up from the package through the application context, not
        // from the notification itself.
        notificationInfo.mAppName = AppUtil.getAppName(APShareApplication.getInstance(), notificationInfo.mPackage);
        Bitmap bitmap = CommonUtil.getBitmapFromDrawable(AppUtil.getAppIcon(APShareApplication.getInstance(), notificationInfo.mPackage));
        if (bitmap != null) {
            // The name is computed from the compressed bytes rather than from the package, so it
            // follows the image content.
            notificationInfo.mAppIcon = MediaUtil.compressBitmap(bitmap);
            notificationInfo.mAppIconName = CommonUtil.calculateSHA1(notificationInfo.mAppIcon);
        }
        // From Android 6 the large icon is an Icon; a Bitmap is taken as it is.
        Object largeIcon = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
        // A non-Icon value on Android 6 and later, or any value before it, is cast to Bitmap; a
        // missing extra gives null and leaves both notification-icon fields unset.
        Bitmap notificationIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && largeIcon instanceof Icon
                ? CommonUtil.getBitmapFromDrawable(((Icon) largeIcon).loadDrawable(APShareApplication.getInstance())) : (Bitmap) largeIcon;
        if (notificationIcon != null) {
            notificationInfo.mNotificationIcon = MediaUtil.compressBitmap(notificationIcon);
            notificationInfo.mNotificationIconName = CommonUtil.calculateSHA1(notificationInfo.mNotificationIcon);
        }
        notificationInfo.mNotificationWear = getNotificationWear(sbn);
        notificationInfo.mType = getType(notificationInfo.mPackage);
        // Reply is possible exactly when a wearable action with remote inputs was found.
        notificationInfo.mCanReply = notificationInfo.mNotificationWear != null;
        return notificationInfo;
    }

    /**
     * Returns the text of a CharSequence, joins an array with newlines, and returns null for
     * anything else, null included. For example {"Hi", "Bye"} gives "Hi\nBye"; an empty leading
     * element adds no separator, so {"", "Bye"} gives "Bye", and an empty array gives "".
     */
    public static String getStringValue(Object object) {
        if (object instanceof CharSequence) {
            return object.toString();
        } else if (object instanceof CharSequence[]) {
            String result = "";
            for (CharSequence value : (CharSequence[]) object) {
                if (!TextUtils.isEmpty(result)) {
                    result += "\n";
                }
                result += value;
            }
            return result;
        }
        return null;
    }

    /**
     * Scans the actions stored in the wearable extension bundle and returns the first one carrying
     * remote inputs, along with its pending intent and the bundle itself; returns null when the
     * bundle, the action list or such an action is missing.
     */
    private static NotificationWear getNotificationWear(StatusBarNotification sbn) {
        Bundle extras = sbn.getNotification().extras;
        Bundle wearableBundle = extras.getBundle(EXTRA_WEARABLE);
        if (wearableBundle != null) {
            Object actions = wearableBundle.get(EXTRA_ACTIONS);
            if (actions instanceof ArrayList) {
                for (Notification.Action action : (ArrayList<Notification.Action>) actions) {
                    if (action.getRemoteInputs() != null) {
                        return new NotificationWear(action.getRemoteInputs(), action.actionIntent, wearableBundle);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Maps a fixed list of six package names, compared case-insensitively, to their proto types;
     * every other package, and null, becomes General.
     */
    private static NotificationProto.NotificationType getType(String packageName) {
        if ("jp.naver.line.android".equalsIgnoreCase(packageName)) {
            return NotificationProto.NotificationType.Line;
        } else if ("com.facebook.orca".equalsIgnoreCase(packageName)) {
            return NotificationProto.NotificationType.Facebook;
        } else if ("com.whatsapp".equalsIgnoreCase(packageName)) {
            return NotificationProto.NotificationType.Whatsapp;
        } else if ("com.tencent.mm".equalsIgnoreCase(packageName)) {
            return NotificationProto.NotificationType.WeChat;
        } else if ("com.skype.raider".equalsIgnoreCase(packageName)) {
            return NotificationProto.NotificationType.Skype;
        } else if ("com.google.android.gm".equalsIgnoreCase(packageName)) {
            return NotificationProto.NotificationType.Gmail;
        } else {
            return NotificationProto.NotificationType.General;
        }
    }
}

/*
 * A single shared filter that suppresses reposts of a notification whose text is unchanged, by
 * remembering the last text seen for each notification key.
 */
package com.obtazo.swiftlink.notification.filter;

import android.app.Notification;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SinaWeiboFilter implements Filter {

    private Map<String, String> mPostTextMap = null;
    private volatile static SinaWeiboFilter _instance;

    public static SinaWeiboFilter getInstance() {
        if (_instance == null) {
            synchronized (SinaWeiboFilter.class) {
                if (_instance == null) {
                    _instance = new SinaWeiboFilter();
                }
            }
        }

        return _instance;
    }

    private SinaWeiboFilter() {
        mPostTextMap = new HashMap<>();
    }

    @Override
    public boolean needToBeFiltered(StatusBarNotification sbn) {
        String key = sbn.getKey();
        CharSequence textSeq = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
        String text = textSeq == null ? null : textSeq.toString();
        if (mPostTextMap.containsKey(key) && TextUtils.equals(text, mPostTextMap.get(key))) {
            return true;
        }

        mPostTextMap.put(key, text);
        return false;
    }
}

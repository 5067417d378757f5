/*
 * Filters out any notification posted with a null or empty tag, and lets every tagged one through.
 */
package com.obtazo.swiftlink.notification.filter;

import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

public class WhatsAppFilter implements Filter {
    @Override
    public boolean needToBeFiltered(StatusBarNotification sbn) {
        if (TextUtils.isEmpty(sbn.getTag())) {
            return true;
        } else {
            return false;
        }
    }
}

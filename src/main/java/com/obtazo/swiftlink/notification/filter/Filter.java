/*
 * Lets callers ask, per posted notification, whether it must be filtered.
 */
package com.obtazo.swiftlink.notification.filter;

import android.service.notification.StatusBarNotification;

public interface Filter {
    boolean needToBeFiltered(StatusBarNotification sbn);
}

/*
 * System-bound notification listener that feeds posted notifications into the mirroring pipeline.
 * onCreate registers the service with the NotificationManager singleton and creates one filter, so
 * duplicate suppression spans the service's lifetime. A posted notification is forwarded only when
 * it has extras, the manager's conditions hold and the filter accepts it.
 */
package com.obtazo.swiftlink.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationMonitorService extends NotificationListenerService {

    private NotificationManager mNotificationManager;
    private NotificationFilter mNotificationFilter;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = NotificationManager.getInstance();
        mNotificationManager.setNotificationListenerService(this);
        mNotificationFilter = new NotificationFilter();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {

        // Short-circuit order matters: the null checks guard the filter's direct reads of extras,
        // and the cheap checkCondition runs before needSend updates its duplicate maps.
        if (statusBarNotification != null && statusBarNotification.getNotification()!=null
                && statusBarNotification.getNotification().extras != null
                && mNotificationManager.checkCondition()
                && mNotificationFilter.needSend(statusBarNotification)){

            mNotificationManager.sendNotification(statusBarNotification);
        }
    }
}

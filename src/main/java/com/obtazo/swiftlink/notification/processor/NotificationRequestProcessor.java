/*
 * Wraps one NotificationInfo for sending as a NotifyNotification package. The entity is built by
 * toEntity each time createContentEntity runs, so changes made before then are included.
 */
package com.obtazo.swiftlink.notification.processor;

import android.util.Pair;

import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.notification.entity.NotificationInfo;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.impl.ToClientRequestProcessor;

public class NotificationRequestProcessor extends ToClientRequestProcessor {
    private NotificationInfo mNotificationInfo;

    public NotificationRequestProcessor(NotificationInfo notificationInfo) {
        this.mNotificationInfo = notificationInfo;
    }

    @Override
    protected Pair<PackageProto.ClientEntityType, GeneratedMessageV3> createContentEntity() {
        return new Pair<>(PackageProto.ClientEntityType.NotifyNotification, mNotificationInfo.toEntity());
    }
}

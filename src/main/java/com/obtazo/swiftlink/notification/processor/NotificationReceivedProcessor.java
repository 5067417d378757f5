/*
 * Handles notification commands arriving over the socket: reply, dismiss, or block an app's
 * notifications. Each payload is parsed as the protobuf message chosen by the request type and
 * handed to the notification or settings manager. A FeedbackRequestProcessor carrying the request
 * id is returned whether parsing succeeds or fails.
 */
package com.obtazo.swiftlink.notification.processor;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.notification.NotificationManager;
import com.obtazo.swiftlink.notification.entity.NotificationProto;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;

public class NotificationReceivedProcessor implements ReceivedProcessor {

    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity requestEntity, SocketType type) {
        try {
            switch (requestEntity.getType()) {
                // Parses a ReplyEntity and passes it on, then records the reply tagged with its
                // package through two event-sending calls.
                case ReplyNotification: {
                    NotificationProto.ReplyEntity replyEntity = NotificationProto.ReplyEntity.parseFrom(requestEntity.getContent());
                    NotificationManager.getInstance().replyNotification(replyEntity);
                    UMengManager.sendEvent("Reply_Notification", "IM Name", replyEntity.getPackage());
                    GAManager.getInstance().sendHitEvent("Notification", "Reply", replyEntity.getPackage());
                    break;
                }
                case DismissNotification: {
                    // Dismiss reuses the ReplyEntity message to identify the notification.
                    NotificationProto.ReplyEntity replyEntity = NotificationProto.ReplyEntity.parseFrom(requestEntity.getContent());
                    NotificationManager.getInstance().dismissNotification(replyEntity);
                    break;
                }
                case BlockNotification: {
                    NotificationProto.BlockEntity blockEntity = NotificationProto.BlockEntity.parseFrom(requestEntity.getContent());
                    // The block flag is passed as given, so the same command type serves to set or
                    // clear filtering for a package.
                    SettingManager.getInstance().filterAppNotification(blockEntity.getPackage(), blockEntity.getIsBlock());
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // A payload that fails to parse stops the handling and answers with ParseProtoFailed
            // instead.
            return new FeedbackRequestProcessor(false, requestEntity.getId(), PackageProto.FeedbackError.ParseProtoFailed);
        }

        // Request types without a case reach here untouched and get the same plain feedback as
        // handled ones.
        return new FeedbackRequestProcessor(false, requestEntity.getId());
    }

}

package com.obtazo.swiftlink.phone.processor;

import android.Manifest;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.notification.NotificationManager;
import com.obtazo.swiftlink.phone.entity.PhoneProto.SendMMSEntity;
import com.obtazo.swiftlink.sms.send.SmsHelper;
import com.obtazo.swiftlink.sms.send.SmsMessage;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackError;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.PermissionUtil;

/**
 * Sends an MMS or dismisses the message notification; only a failure adds an error to the
 * feedback.
 */
public class MMSReceivedProcessor implements ReceivedProcessor {
    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity request, SocketType type) {
        FeedbackError error = FeedbackError.Ok;
        try {
            switch (request.getType()) {
                case SendMMS:
                    SendMMSEntity entity = SendMMSEntity.parseFrom(request.getContent());
                    error = sendMMS(entity);
                    break;
                // Dismissing always reports Ok.
                case DismissMMS:
                    NotificationManager.getInstance().dismissMessageNotification();
                    break;
                default:
                    error = FeedbackError.InvalidParam;
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            error = FeedbackError.ParseProtoFailed;
        }
        if (error == FeedbackError.Ok) {
            return new FeedbackRequestProcessor(false, request.getId());
        }
        return new FeedbackRequestProcessor(false, request.getId(), error);
    }

    private FeedbackError sendMMS(SendMMSEntity entity) {
        // Permission is checked before the SIM card, so a missing permission raises its
        // notification even when there is no SIM.
        if (!PermissionUtil.hasPermission(Manifest.permission.SEND_SMS)) {
            AppUtil.sendNoPermissionNotification(APShareApplication.getInstance(), Manifest.permission.SEND_SMS);
            return FeedbackError.NoPermission;
        }
        if (!AppUtil.hasSimCard(APShareApplication.getInstance())) {
            return FeedbackError.NoSimCard;
        }
        SmsHelper helperUtil = new SmsHelper();
        // A null result means the entity could not be turned into a message, reported as
        // InvalidParam.
        SmsMessage m = SmsMessage.fromMmsMessage(entity);
        if (m != null) {
            // Ok is returned once sendMmsMessage returns; no delivery outcome is reported here.
            helperUtil.sendMmsMessage(m);
            return FeedbackError.Ok;
        }
        return FeedbackError.InvalidParam;
    }
}

package com.obtazo.swiftlink.phone.processor;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.notification.NotificationManager;
import com.obtazo.swiftlink.phone.entity.PhoneProto;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackError;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.PermissionUtil;

/**
 * Handles call control requests; every path answers with a feedback for the request id, carrying
 * an error only when one occurred.
 */
public class CallReceivedProcessor implements ReceivedProcessor {

    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity request, SocketType type) {
        FeedbackError error = FeedbackError.Ok;
        try {
            switch (request.getType()) {
                case MakeCall:
                    String address = PhoneProto.MakeCallEntity.parseFrom(request.getContent()).getAddress();
                    error = makeCall(address);
                    break;
                case HangUpCall:
                    error = hangUpCall();
                    break;
                // Dismissing only clears the notification and always reports Ok.
                case DismissCall:
                    NotificationManager.getInstance().dismissCallNotification();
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

    private FeedbackError makeCall(String address) {
        FeedbackError error = FeedbackError.Ok;
        // Checks run in this order, so an empty address is rejected before the permission check
        // and raises no permission notification.
        if (TextUtils.isEmpty(address)) {
            error = FeedbackError.InvalidParam;
        } else if (!PermissionUtil.hasPermission(Manifest.permission.CALL_PHONE)) {
            error = FeedbackError.NoPermission;
            AppUtil.sendNoPermissionNotification(APShareApplication.getInstance(), Manifest.permission.CALL_PHONE);
        } else if (!AppUtil.hasSimCard(APShareApplication.getInstance())) {
            error = FeedbackError.NoSimCard;
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + address));
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            APShareApplication.getInstance().startActivity(intent);
        }
        return error;
    }

    private FeedbackError hangUpCall() {
        FeedbackError error = FeedbackError.Ok;
        TelephonyManager tm = (TelephonyManager) APShareApplication
                .getInstance().getApplicationContext()
                .getSystemService(Service.TELEPHONY_SERVICE);
        // Only a ringing call can be rejected; an answered or idle state yields InvalidOperation.
        if (tm.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
            error = FeedbackError.InvalidOperation;
        } else {
            try {
                // ITelephony.endCall is gone after API 28; TelecomManager.endCall (API 28+) ends
                // the ringing call. Any failure of it is reported as Unknown.
                if (!((TelecomManager) APShareApplication.getInstance().getSystemService(Service.TELECOM_SERVICE)).endCall()) {
                    error = FeedbackError.Unknown;
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = FeedbackError.Unknown;
            }
        }

        return error;
    }
}

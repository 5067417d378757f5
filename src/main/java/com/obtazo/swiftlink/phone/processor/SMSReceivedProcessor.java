/*
 * Handles packets from the connected client that ask this phone to send an SMS or to dismiss the
 * message notification. Each packet is answered with a FeedbackRequestProcessor carrying a
 * FeedbackError. A send that fails a check, or goes to several recipients, is answered at once. A
 * send to one recipient returns no answer here; SmsMmsStatusReceiver reports its result later,
 * using the request id stored in each part's PendingIntents.
 */
package com.obtazo.swiftlink.phone.processor;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ProtocolStringList;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.notification.NotificationManager;
import com.obtazo.swiftlink.phone.entity.PhoneProto;
import com.obtazo.swiftlink.phone.receiver.SmsMmsStatusReceiver;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.PermissionUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SMSReceivedProcessor implements ReceivedProcessor {
    // Each single-recipient send takes its own block of 2000 request codes from this counter.
    private static final AtomicInteger sNextBaseCode = new AtomicInteger((int) System.currentTimeMillis());

    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity entity, SocketType socketType) {
        // Stays null only when sendSMS leaves the result to the status receiver, in which case no
        // immediate feedback is returned.
        PackageProto.FeedbackError error = null;
        try {
            switch (entity.getType()) {
                case SendSMS:
                    PhoneProto.SendSMSEntity sendSMSEntity = PhoneProto.SendSMSEntity.parseFrom(entity.getContent());
                    error = sendSMS(sendSMSEntity.getAddressesList(), sendSMSEntity.getMessage(), entity.getId());
                    // Analytics events are sent whatever sendSMS returned.
                    UMengManager.sendEvent("Reply_Notification", "IM Name", "SMS");
                    GAManager.getInstance().sendHitEvent("Notification", "Reply", "SMS");
                    break;
                case DismissSMS:
                    NotificationManager.getInstance().dismissMessageNotification();
                    error = PackageProto.FeedbackError.Ok;
                    break;
                default:
                    error = PackageProto.FeedbackError.InvalidParam;
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // A malformed SendSMS payload is reported back to the client rather than thrown.
            error = PackageProto.FeedbackError.ParseProtoFailed;
        }
        return error != null ? new FeedbackRequestProcessor(false, entity.getId(), error) : null;
    }

    /**
     * send sms
     *
     * @return null when the result is reported later by the status receiver
     */
    private PackageProto.FeedbackError sendSMS(ProtocolStringList addresses, String message, ByteString id) {
        // Checks run in this order: empty input, then missing SEND_SMS permission (which also
        // posts a notification asking for it), then no SIM card; the first failure is returned.
        if (addresses == null || addresses.isEmpty() || TextUtils.isEmpty(message)) {
            return PackageProto.FeedbackError.InvalidParam;
        }
        if (!PermissionUtil.hasPermission(Manifest.permission.SEND_SMS)) {
            AppUtil.sendNoPermissionNotification(APShareApplication.getInstance(), Manifest.permission.SEND_SMS);
            return PackageProto.FeedbackError.NoPermission;
        }
        if (!AppUtil.hasSimCard(APShareApplication.getInstance())) {
            return PackageProto.FeedbackError.NoSimCard;
        }
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits text that is too long for one SMS; the number of parts decides
        // between a single and a multipart send and how many PendingIntents are built.
        ArrayList<String> contents = smsManager.divideMessage(message);
        try {
            int size = addresses.size();
            int partCount = contents.size();
            if (size == 1) {
                String address = addresses.get(0);
                ArrayList<PendingIntent> sentIntents = new ArrayList<>();
                ArrayList<PendingIntent> deliveryIntents = new ArrayList<>();
                int baseCode = sNextBaseCode.getAndAdd(2000);
                // Each part gets its own sent and delivery PendingIntent carrying the address,
                // zero-based part number, part count and request id, so the receiver can report
                // once, when the last part's broadcast arrives.
                for (int i = 0; i < partCount; i++) {
                    Intent sentIntent = new Intent(SmsMmsStatusReceiver.ACTION_SEND_SMS_MMS);
                    sentIntent.putExtra(SmsMmsStatusReceiver.KEY_ADDRESS, address);
                    sentIntent.putExtra(SmsMmsStatusReceiver.KEY_PART_NUMBER, i);
                    sentIntent.putExtra(SmsMmsStatusReceiver.KEY_PART_COUNT, partCount);
                    sentIntent.putExtra(SmsMmsStatusReceiver.KEY_REQUEST_ID, id.toByteArray());
                    PendingIntent sentPendingIntent = PendingIntent.getBroadcast(APShareApplication.getInstance(), baseCode + i, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    sentIntents.add(sentPendingIntent);

                    Intent deliveryIntent = new Intent(SmsMmsStatusReceiver.ACTION_DELIVERY_SMS_MMS);
                    deliveryIntent.putExtra(SmsMmsStatusReceiver.KEY_ADDRESS, address);
                    deliveryIntent.putExtra(SmsMmsStatusReceiver.KEY_PART_NUMBER, i);
                    deliveryIntent.putExtra(SmsMmsStatusReceiver.KEY_PART_COUNT, partCount);
                    deliveryIntent.putExtra(SmsMmsStatusReceiver.KEY_REQUEST_ID, id.toByteArray());
                    PendingIntent deliveryPendingIntent = PendingIntent.getBroadcast(APShareApplication.getInstance(), baseCode + 1000 + i, deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    deliveryIntents.add(deliveryPendingIntent);
                }
                // A one-part message is sent as the original text with the first pair of intents.
                if (partCount == 1) {
                    smsManager.sendTextMessage(address, null, message, sentIntents.get(0), deliveryIntents.get(0));
                } else {
                    smsManager.sendMultipartTextMessage(address, null, contents, sentIntents, deliveryIntents);
                }
            } else {
                // Sends to several recipients carry no status intents, so Ok here only means no
                // call threw, and it is returned at once.
                for (int i = 0; i < size; i++) {
                    if (partCount == 1) {
                        smsManager.sendTextMessage(addresses.get(i), null, message, null, null);
                    } else {
                        smsManager.sendMultipartTextMessage(addresses.get(i), null, contents, null, null);
                    }
                }
                return PackageProto.FeedbackError.Ok;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from SmsManager becomes Unknown feedback.
            return PackageProto.FeedbackError.Unknown;
        }
        // Reached only after a single-recipient send; null tells onReceived to return no feedback
        // now.
        return null;
    }
}

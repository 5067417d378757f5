/*
 * Receives the sent and delivery broadcasts that SMSReceivedProcessor attaches to each part of a
 * single-recipient SMS. It sends the client one feedback response per broadcast it handles, keyed
 * by the request id carried in the intent. Only the last part's broadcast is handled. A sent
 * broadcast maps its result code to Ok or InvalidOperation, and a delivery broadcast parses the
 * status-report PDU and maps its status the same way.
 */
package com.obtazo.swiftlink.phone.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;

import org.apache.log4j.Logger;

public class SmsMmsStatusReceiver extends BroadcastReceiver {

    public static final String ACTION_SEND_SMS_MMS = "com.obtazo.a2pshare.action.SEND_SMS_MMS";
    public static final String ACTION_DELIVERY_SMS_MMS = "com.obtazo.a2pshare.action.DELIVERY_SMS_MMS";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_REQUEST_ID = "request_id";
    public static final String KEY_PART_COUNT = "part_count";
    public static final String KEY_PART_NUMBER = "part_number";

    private Logger mLogger = Logger.getLogger(getClass());

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without a part count defaults to 0 and is ignored; a missing part number
        // defaults to -1, which becomes 0 below and so never equals a positive count.
        int partCount = intent.getIntExtra(KEY_PART_COUNT, 0);
        int partNumber = intent.getIntExtra(KEY_PART_NUMBER, -1);
        if (partCount <= 0) {
            return;
        }
        // Part numbers are zero-based: with three parts, part 2 becomes 3 and equals the count.
        partNumber += 1;
        // only the last part reports the result
        if (partNumber != partCount) {
            return;
        }
        if (ACTION_SEND_SMS_MMS.equals(action)) {
            int code = getResultCode();
            mLogger.debug("result code:" + code);
            PackageProto.FeedbackError error;
            if (code == Activity.RESULT_OK) {
                error = PackageProto.FeedbackError.Ok;
            } else {
                error = PackageProto.FeedbackError.InvalidOperation;
            }
            SocketManager.getInstance().sendResponse(new FeedbackRequestProcessor(false, ByteString.copyFrom(intent.getByteArrayExtra(KEY_REQUEST_ID)), error));
        } else {

            // A delivery broadcast whose PDU does not parse, or is not a status report, sends
            // nothing.
            SmsMessage smsMessage = SmsMessage.createFromPdu(intent.getByteArrayExtra("pdu"));
            if (smsMessage != null && smsMessage.isStatusReportMessage()) {
                int statusCode = smsMessage.getStatus();
                mLogger.debug("status code:" + statusCode);
                PackageProto.FeedbackError error;
                if (isDeliverySuccessful(context, statusCode)) {
                    error = PackageProto.FeedbackError.Ok;
                } else {
                    error = PackageProto.FeedbackError.InvalidOperation;
                }
                SocketManager.getInstance().sendResponse(new FeedbackRequestProcessor(false, ByteString.copyFrom(intent.getByteArrayExtra(KEY_REQUEST_ID)), error));
            }
        }
    }

    /**
     * Shifts the status right by 24 bits on CDMA phones and by 5 bits otherwise, then counts the
     * delivery as successful only when the two lowest bits are zero. Example on a non-CDMA phone:
     * status 0 stays 0, a success; status 64 shifts to 2, whose low bits are 2, a failure.
     */
    private boolean isDeliverySuccessful(Context context, int messageStatus) {
        boolean successful = false;
        //16进制解析错误代码
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyManager.PHONE_TYPE_CDMA == telephonyManager.getPhoneType()) {
            messageStatus >>= 24;
        } else {
            messageStatus >>= 5;
        }
        // Qos不存在削减，不重试，完成传递，未知的Sc特定原因，TP—Status字段
        successful = ((messageStatus & 0x03) == 0);
        return successful;
    }
}

/*
 * Joins the PDUs of an incoming SMS broadcast into one text per sender and passes each text to
 * PhoneManager.
 */
package com.obtazo.swiftlink.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Pair;

import com.obtazo.swiftlink.phone.PhoneManager;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 接受SMS短信
 */
public class SmsReceiver extends BroadcastReceiver {

    private final Logger mLogger = Logger.getLogger(SmsReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("pdus")) {
            Object[] objs = (Object[]) bundle.get("pdus");
            if (objs != null) {
                // Keyed by originating address. The first PDU from a sender is kept as the
                // representative message, and later bodies are appended in arrival order. Example:
                // PDUs from A, A and B yield A with both bodies joined and B alone, so there are
                // two notifications.
                HashMap<String, Pair<SmsMessage, String>> messages = new HashMap<>();
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    //必须把每一个都解析成SmsMessage
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    String address = sms.getOriginatingAddress();
                    Pair<SmsMessage, String> pair = messages.get(address);
                    if (pair != null) {
                        pair = new Pair<>(pair.first, pair.second + sms.getMessageBody());
                    } else {
                        pair = new Pair<>(sms, sms.getMessageBody());
                    }
                    messages.put(address, pair);
                }
                // HashMap iteration order means senders are notified in no particular order.
                for (Pair<SmsMessage, String> pair : messages.values()) {
                    PhoneManager.getInstance().notifySMS(pair.first, pair.second);
                }
            }
        }
    }

}

/*
 * Turns phone-state broadcasts into call notifications by comparing each new state with the one
 * seen before it. Idle to ringing reports an incoming call with its number, ringing to off-hook an
 * answered call, and ringing to idle a missed call. Other transitions, such as idle to off-hook,
 * only update the remembered state.
 */
package com.obtazo.swiftlink.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obtazo.swiftlink.phone.PhoneManager;
import com.obtazo.swiftlink.socket.PackageProto;

import org.apache.log4j.Logger;

/**
 * 电话广播接收
 */
public class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * Starts as idle, so the first ringing broadcast counts as an incoming call; the value lives
     * only as long as this receiver instance.
     */
    private String mLastCallState = TelephonyManager.EXTRA_STATE_IDLE;
    private final Logger mLogger = Logger.getLogger(getClass());

    @Override
    public void onReceive(Context context, Intent intent) {

        /*
         * IDLE(挂机)
         * OFFHOOK(通话)
         * RINGING(响铃)
         */

        String currentCallState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // With READ_CALL_LOG each broadcast comes twice, once without the number; a RINGING
        // without it is passed over, so its twin is handled.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(currentCallState) && !intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
            // Returning here also leaves mLastCallState unchanged, so the twin broadcast still
            // sees the earlier state.
            return;
        }
        mLogger.info("currentCallState:" + currentCallState + " last state:" + mLastCallState);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(currentCallState) && TelephonyManager.EXTRA_STATE_IDLE.equals(mLastCallState)) {
            /*
                有电话打进
             */
            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            PhoneManager.getInstance().notifyPhoneCall(PackageProto.ClientEntityType.NotifyIncomingCall, incomingNumber);

        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(currentCallState) && TelephonyManager.EXTRA_STATE_RINGING.equals(mLastCallState)) {
            //电话接通
            PhoneManager.getInstance().notifyPhoneCall(PackageProto.ClientEntityType.NotifyReceivedCall, null);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(currentCallState) && TelephonyManager.EXTRA_STATE_RINGING.equals(mLastCallState)) {
            /*
              未接听的电话
             */
            PhoneManager.getInstance().notifyPhoneCall(PackageProto.ClientEntityType.NotifyMissedCall, null);
        }
        // Updated after every broadcast that gets past the early return, including ones that match
        // no transition.
        mLastCallState = currentCallState;

    }
}

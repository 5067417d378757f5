/*
 * A broadcast receiver whose onReceive accepts any intent and does nothing with it.
 */
package com.obtazo.swiftlink.sms.send;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

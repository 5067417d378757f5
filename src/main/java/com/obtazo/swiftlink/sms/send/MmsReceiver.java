/*
 * Broadcast receiver that accepts its broadcasts without acting on them, so delivering one changes
 * no state.
 */
package com.obtazo.swiftlink.sms.send;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {
    public MmsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This method is intentionally left blank.
    }
}

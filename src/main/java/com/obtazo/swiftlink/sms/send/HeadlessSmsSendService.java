/*
 * Service with no behaviour of its own: onBind returns null, so binding to it yields no interface
 * to call.
 */
package com.obtazo.swiftlink.sms.send;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeadlessSmsSendService extends Service {
    public HeadlessSmsSendService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Holds the reply pieces found in a notification's wearable extension: remote inputs, the action's
 * pending intent and the bundle, fixed at construction.
 */
package com.obtazo.swiftlink.notification.entity;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.os.Bundle;

public class NotificationWear {
    public final RemoteInput[] mRemoteInputs;
    public final PendingIntent mActionIntent;
    public final Bundle mWearBundle;

    NotificationWear(RemoteInput[] remoteInputs, PendingIntent pendingIntent, Bundle wearBundle) {
        mRemoteInputs = remoteInputs;
        mActionIntent = pendingIntent;
        mWearBundle = wearBundle;
    }
}

package com.obtazo.swiftlink.phone;

import static com.obtazo.swiftlink.phone.PhoneHost.command;
import static com.obtazo.swiftlink.phone.PhoneHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.notification.NotificationMonitorService;
import com.obtazo.swiftlink.phone.entity.PhoneProto.MakeCallEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.NotifyCallEntity;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 37 and 38 in one core run: call events to the PC, and make, hang up, dismiss a call from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class CallTest {

    /** Each state twice, as Android 9 and later send it to an app holding READ_CALL_LOG: number-less first. */
    private static void callState(String state) {
        Intent changed = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        Host.app().sendBroadcast(new Intent(changed));
        Host.app().sendBroadcast(changed.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+31641600986"));
    }

    @Test
    public void callEventsReachPcAndPcControlsCalls() throws Exception {
        FakeProviders contacts = Robolectric.setupContentProvider(FakeProviders.class, "com.android.contacts");
        contacts.db.execSQL("INSERT INTO phones (contact_id, display_name, data1, data2) VALUES (1, 'Alice', '+31641600986', 2)");
        PhoneHost.linkUp();

        // Job 37: ringing, answered, hung up; then ringing and missed.
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        NotifyCallEntity call = NotifyCallEntity.parseFrom(received(ClientEntityType.NotifyIncomingCall).getContent());
        assertEquals("Alice", call.getName());
        assertEquals("+31641600986", call.getAddress());
        assertTrue(call.getDate() > 0);
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        received(ClientEntityType.NotifyReceivedCall);
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        received(ClientEntityType.NotifyIncomingCall);
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        received(ClientEntityType.NotifyMissedCall);

        // Job 38: make a call (an empty number refused), hang up (only while ringing), dismiss.
        PhoneHost.grantWithSim(Manifest.permission.CALL_PHONE);
        assertEquals(FeedbackError.InvalidParam, command(ClientEntityType.MakeCall, MakeCallEntity.getDefaultInstance()).getError());
        assertEquals(FeedbackError.Ok, command(ClientEntityType.MakeCall, MakeCallEntity.newBuilder().setAddress("5551234").build()).getError());
        Intent dial = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:5551234"), dial.getData());

        assertEquals(FeedbackError.InvalidOperation, command(ClientEntityType.HangUpCall, null).getError());
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The host's TelecomManager declines to end the call, and the PC hears so.
        assertEquals(FeedbackError.Unknown, command(ClientEntityType.HangUpCall, null).getError());

        NotificationMonitorService listener = PhoneHost.listenerShowing("com.android.dialer");
        assertEquals(FeedbackError.Ok, command(ClientEntityType.DismissCall, null).getError());
        assertEquals(0, listener.getActiveNotifications().length);
    }
}

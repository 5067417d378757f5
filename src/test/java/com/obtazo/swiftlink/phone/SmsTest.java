package com.obtazo.swiftlink.phone;

import static com.obtazo.swiftlink.phone.PhoneHost.command;
import static com.obtazo.swiftlink.phone.PhoneHost.feedback;
import static com.obtazo.swiftlink.phone.PhoneHost.received;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.notification.NotificationMonitorService;
import com.obtazo.swiftlink.phone.entity.PhoneProto.NotifySMSEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.SendSMSEntity;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackEntity;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackError;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Jobs 39 and 40 in one core run: incoming SMS to the PC; send (with its statuses) and dismiss from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class SmsTest {
    private static byte[] pdu(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void incomingSmsReachesPcAndPcSendsSms() throws Exception {
        FakeProviders contacts = Robolectric.setupContentProvider(FakeProviders.class, "com.android.contacts");
        contacts.db.execSQL("INSERT INTO phones (contact_id, display_name, data1, data2) VALUES (1, 'Alice', '+31641600986', 2)");
        PhoneHost.linkUp();

        // Job 39: SMS-DELIVER from +31641600986, "How are you?", 2002-08-26 19:37:41 UTC, as two parts.
        byte[] deliver = pdu("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07");
        Host.app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{deliver, deliver}));
        NotifySMSEntity sms = NotifySMSEntity.parseFrom(received(ClientEntityType.NotifySMS).getContent());
        assertEquals("Alice", sms.getName());
        assertEquals("+31641600986", sms.getAddress());
        assertEquals("How are you?How are you?", sms.getMessage());
        assertEquals(1030390661000L, sms.getDate());

        // Job 40: an empty text is refused; a two-part text to one recipient is answered by its last part's
        // sent status, then by its delivery report (TP-ST 0x40: failed).
        PhoneHost.grantWithSim(Manifest.permission.SEND_SMS);
        // The host's SMS subscription: Robolectric offers no SMS service that divideMessage could ask for it.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        SendSMSEntity.Builder send = SendSMSEntity.newBuilder().addAddresses("+31641600986");
        assertEquals(FeedbackError.InvalidParam, command(ClientEntityType.SendSMS, send.build()).getError());
        String text = String.join("", Collections.nCopies(20, "0123456789"));
        ByteString id = standin.pc.PcStandIn.send(ClientEntityType.SendSMS, send.setMessage(text).build());
        ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
        Host.waitFor("the SMS sent", () -> smsManager.getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams sent = smsManager.getLastSentMultipartTextMessageParams();
        assertEquals("+31641600986", sent.getDestinationAddress());
        assertEquals(text, String.join("", sent.getParts()));
        sent.getSentIntents().get(0).send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        sent.getSentIntents().get(1).send(Activity.RESULT_OK);
        FeedbackEntity status = feedback(id);
        assertEquals(FeedbackType.Received, status.getType());
        assertEquals(FeedbackError.Ok, status.getError());
        byte[] report = pdu("0006010B911346610089F62080629173140820806291731408" + "40");
        sent.getDeliveryIntents().get(1).send(Host.app(), Activity.RESULT_OK, new Intent().putExtra("pdu", report));
        assertEquals(FeedbackError.InvalidOperation, feedback(id).getError());

        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        NotificationMonitorService listener = PhoneHost.listenerShowing("com.android.messaging");
        assertEquals(FeedbackError.Ok, command(ClientEntityType.DismissSMS, null).getError());
        assertEquals(0, listener.getActiveNotifications().length);
    }
}

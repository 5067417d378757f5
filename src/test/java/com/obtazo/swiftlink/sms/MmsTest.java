package com.obtazo.swiftlink.sms;

import static com.obtazo.swiftlink.phone.PhoneHost.command;
import static com.obtazo.swiftlink.phone.PhoneHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.telephony.SmsManager;

import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.SendReq;
import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.notification.NotificationMonitorService;
import com.obtazo.swiftlink.phone.FakeProviders;
import com.obtazo.swiftlink.phone.PhoneHost;
import com.obtazo.swiftlink.phone.entity.PhoneProto.MMSPartEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.NotifyMMSEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.SendMMSEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.SendMMSPartEntity;
import com.obtazo.swiftlink.sms.receive.MmsObserverManager;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/** Jobs 41 and 42 in one core run: incoming MMS to the PC; send and dismiss MMS from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class MmsTest {

    @Test
    public void incomingMmsReachesPcAndPcSendsMms() throws Exception {
        FakeProviders mms = Robolectric.setupContentProvider(FakeProviders.class, "mms");
        mms.db.execSQL("INSERT INTO pdu VALUES (1, 1, 1600000000, 'already there')");
        PhoneHost.linkUp();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

        // Job 41: a second inbox MMS (SMIL, picture, text) arrives; only it goes to the PC, picture uploaded.
        mms.db.execSQL("INSERT INTO pdu VALUES (2, 1, 1700000000, 'new')");
        mms.db.execSQL("INSERT INTO addr VALUES (1, 2, '+15550001', 137)");
        mms.db.execSQL("INSERT INTO part VALUES (10, 2, -1, 'application/smil', NULL, 'smil.xml', '<smil/>')");
        mms.db.execSQL("INSERT INTO part VALUES (11, 2, 0, 'image/png', 'cat.png', 'cat.png', NULL)");
        mms.db.execSQL("INSERT INTO part VALUES (12, 2, 0, 'text/plain', NULL, 'text.txt', 'Hi')");
        shadowOf(Host.app().getContentResolver()).registerInputStream(Uri.parse("content://mms/part/11"),
                new ByteArrayInputStream(png.toByteArray()));
        Host.app().getContentResolver().notifyChange(Uri.parse("content://mms-sms"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MmsObserverManager.WaitTime));
        NotifyMMSEntity notify = NotifyMMSEntity.parseFrom(received(ClientEntityType.NotifyMMS).getContent());
        assertEquals("+15550001", notify.getAddress());
        assertEquals(1700000000000L, notify.getDate());
        assertEquals(2, notify.getMmsPartsCount());
        MMSPartEntity picture = notify.getMmsParts(0);
        assertEquals(11, picture.getId());
        assertEquals("image/png", picture.getContentType());
        assertTrue(new File(picture.getData()).isFile());
        assertEquals("Hi", notify.getMmsParts(1).getText());

        // Job 42: no recipient is refused; a picture and text go out as a PDU (SMIL first) through MmsPduProvider.
        PhoneHost.grantWithSim(Manifest.permission.SEND_SMS);
        SendMMSEntity.Builder send = SendMMSEntity.newBuilder().setSubject("Hello").setText("See this")
                .addParts(SendMMSPartEntity.newBuilder().setName("cat.png").setContentType("image/png").setData(ByteString.copyFrom(png.toByteArray())));
        assertEquals(FeedbackError.InvalidParam, command(ClientEntityType.SendMMS, send.build()).getError());
        assertEquals(FeedbackError.Ok, command(ClientEntityType.SendMMS, send.addAddresses("+15550002").build()).getError());
        ShadowSmsManager.SendMultimediaMessageParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams();
        assertEquals("com.obtazo.swiftlink.MmsPduProvider", sent.getContentUri().getAuthority());
        ParcelFileDescriptor file = Host.app().getContentResolver().openFileDescriptor(sent.getContentUri(), "r");
        SendReq pdu = (SendReq) new PduParser(new FileInputStream(file.getFileDescriptor()).readAllBytes(), true).parse();
        assertTrue(pdu.getTo()[0].getString().startsWith("+15550002"));
        assertEquals("Hello", pdu.getSubject().getString());
        PduBody body = pdu.getBody();
        assertEquals(3, body.getPartsNum());
        assertEquals("application/smil", new String(body.getPart(0).getContentType()));
        assertTrue(new String(body.getPart(0).getData()).contains("cat.png"));
        assertEquals("image/png", new String(body.getPart(1).getContentType()));
        assertEquals("See this", new String(body.getPart(2).getData()));
        File pduFile = new File(Host.app().getCacheDir(), sent.getContentUri().getLastPathSegment());
        sent.getSentIntent().send();
        Host.waitFor("the sent PDU file removed", () -> !pduFile.exists());

        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        NotificationMonitorService listener = PhoneHost.listenerShowing("com.android.messaging");
        assertEquals(FeedbackError.Ok, command(ClientEntityType.DismissMMS, null).getError());
        assertEquals(0, listener.getActiveNotifications().length);
    }
}

package com.obtazo.swiftlink.message.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.message.MessageManager;
import com.obtazo.swiftlink.message.MessageQueryListener;
import com.obtazo.swiftlink.message.PairedPc;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.message.entity.MessageStatus;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackEntity;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackType;
import com.obtazo.swiftlink.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.pc.PcStandIn;

/** Job 31: a message from the PC is stored, acknowledged, notified, and its file downloaded at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class MessageReceivedProcessorTest {

    @Test
    public void pcMessageIsStoredNotifiedAndDownloaded() throws Exception {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PairedPc.start();
        byte[] data = "minutes of the meeting".getBytes("UTF-8");
        File onPc = new File(PcStandIn.storageDir(), "notes.txt");
        Files.write(onPc.toPath(), data);

        ByteString textId = PcStandIn.send(ClientEntityType.SendToDevice, MessageProto.MessageEntity.newBuilder()
                .setType(MessageProto.MessageType.Text).setContent("hi phone").build());
        FeedbackEntity feedback = PcStandIn.pollFeedback(10000);
        assertEquals(FeedbackType.Received, feedback.getType());
        assertEquals(textId, feedback.getRequestId());
        ByteString fileId = PcStandIn.send(ClientEntityType.SendToDevice, MessageProto.MessageEntity.newBuilder()
                .setType(MessageProto.MessageType.File).setContent("notes.txt").setFileOriginalPath(onPc.getPath())
                .setFileDownloadUrl(onPc.getPath()).setFileSize(data.length).build());
        assertEquals(fileId, PcStandIn.pollFeedback(10000).getRequestId());

        // One notification for the PC, opening its chat.
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(ByteBuffer.wrap(PairManager.getInstance().getClientIdBytes()).getInt());
        assertEquals("notes.txt", notification.tickerText.toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.obtazo.a2pshare.action.SHOW_CHAT", open.getAction());
        assertEquals(PcStandIn.uniqueId(), open.getStringExtra("Key_Chat_Id"));

        // Both rows stored as Received; the file row gets its local copy.
        final AtomicReference<List<Message>> rows = new AtomicReference<List<Message>>();
        Host.waitFor("the downloaded file", () -> {
            MessageManager.getInstance().queryMessage(null, 10, new MessageQueryListener.Stub() {
                @Override
                public void onResult(List<Message> messages) {
                    rows.set(messages);
                }
            });
            Thread.sleep(100);
            return rows.get() != null && rows.get().size() == 2 && rows.get().get(0).getFileLocalPath() != null;
        });
        assertEquals(CommonUtil.getUUIDString(fileId.toByteArray()), rows.get().get(0).getMessageId());
        assertEquals("hi phone", rows.get().get(1).getContent());
        assertEquals(MessageStatus.Received, rows.get().get(1).getStatus());
        File local = new File(rows.get().get(0).getFileLocalPath());
        assertEquals(new File(SettingManager.getInstance().getDownloadPath(), "notes.txt"), local);
        assertArrayEquals(data, Files.readAllBytes(local.toPath()));
    }
}

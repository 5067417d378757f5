package com.obtazo.swiftlink.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.PcLink;
import com.obtazo.swiftlink.notification.entity.NotificationProto;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackEntity;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackType;
import com.obtazo.swiftlink.socket.PackageProto.ToClientPackageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.pc.PcStandIn;

/** Job 46: a posted notification reaches the PC, which replies to it, dismisses it and blocks its app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class NotificationMirrorTest {
    private static final String CHAT = "example.chat";

    @Test
    public void mirroredNotificationIsRepliedDismissedBlocked() throws Exception {
        PcLink.up();
        NotificationMonitorService listener = Robolectric.buildService(NotificationMonitorService.class).create().get();
        PendingIntent replyAction = PendingIntent.getBroadcast(Host.app(), 0, new Intent("example.chat.REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification.Action reply = new Notification.Action.Builder(null, "Reply", replyAction)
                .addRemoteInput(new RemoteInput.Builder("reply_text").build()).build();
        // A styled title and a sender's picture, as chat apps post them.
        SpannableString title = new SpannableString("Ann");
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        Notification notification = new Notification.Builder(Host.app(), "chat").setContentTitle(title).setContentText("Lunch?")
                .setLargeIcon(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888))
                .extend(new Notification.WearableExtender().addAction(reply)).build();
        StatusBarNotification posted = new StatusBarNotification(CHAT, CHAT, 7, null, Process.myUid(), 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
        String key = shadowOf(listener).addActiveNotification(posted);
        listener.onNotificationPosted(posted);

        ToClientPackageEntity mirrored = PcStandIn.pollReceived(10000);
        assertEquals(ClientEntityType.NotifyNotification, mirrored.getType());
        NotificationProto.NotificationEntity entity = NotificationProto.NotificationEntity.parseFrom(mirrored.getContent());
        assertEquals("Ann", entity.getTitle());
        assertEquals("Lunch?", entity.getText());
        assertEquals(key, entity.getKey());
        assertEquals(40, entity.getNotificationIcon().length());
        assertTrue(entity.getCanReply());

        NotificationProto.ReplyEntity.Builder answer = NotificationProto.ReplyEntity.newBuilder().setPackage(CHAT).setTitle("Ann");
        pcSends(ClientEntityType.ReplyNotification, answer.build()); // an empty reply is ignored
        pcSends(ClientEntityType.ReplyNotification, answer.setMessage("At noon").build());
        List<String> replies = new ArrayList<>();
        for (Intent broadcast : shadowOf(Host.app()).getBroadcastIntents()) {
            if ("example.chat.REPLY".equals(broadcast.getAction())) {
                replies.add(RemoteInput.getResultsFromIntent(broadcast).getCharSequence("reply_text").toString());
            }
        }
        assertEquals(Collections.singletonList("At noon"), replies);

        pcSends(ClientEntityType.DismissNotification, NotificationProto.ReplyEntity.newBuilder().setKey(key).build());
        assertEquals(0, listener.getActiveNotifications().length);

        pcSends(ClientEntityType.BlockNotification, NotificationProto.BlockEntity.newBuilder().setPackage(CHAT).setIsBlock(true).build());
        assertTrue(SettingManager.getInstance().isAppNotificationFiltered(CHAT));
    }

    private static void pcSends(ClientEntityType type, com.google.protobuf.MessageLite content) throws InterruptedException {
        ByteString id = PcStandIn.send(type, content);
        FeedbackEntity feedback = PcStandIn.pollFeedback(10000);
        assertNotNull(feedback);
        assertEquals(id, feedback.getRequestId());
        assertEquals(FeedbackType.Received, feedback.getType());
    }
}

package com.obtazo.swiftlink.message.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.message.PairedPc;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackEntity;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackError;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.pc.PcStandIn;

/** Job 34: text the PC shares to a phone app opens that app, through a notification while locked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class ShareReceivedProcessorTest {

    @Test
    public void shareFromPcStartsTargetApp() throws Exception {
        PairedPc.start();
        Context app = Host.app();
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.NewNote");
        PackageInfo info = new PackageInfo();
        info.packageName = notes.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, filter);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);

        // Locked: a notification, whose tap broadcasts SHARE_FROM_COMPUTER, which starts the app.
        ByteString id = share("text/plain", "shared from PC");
        FeedbackEntity feedback = PcStandIn.pollFeedback(10000);
        assertEquals(id, feedback.getRequestId());
        assertEquals(FeedbackType.Received, feedback.getType());
        Notification tap = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("com.obtazo.a2pshare.action.SHARE_FROM_COMPUTER".equals(shadowOf(n.contentIntent).getSavedIntent().getAction())) {
                tap = n;
            }
        }
        assertNotNull(tap);
        shadowOf(Host.app()).clearNextStartedActivities();
        tap.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertShared(shadowOf(Host.app()).getNextStartedActivity());

        // Unlocked: the app is started at once.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(false);
        share("text/plain", "shared from PC");
        assertEquals(FeedbackType.Received, PcStandIn.pollFeedback(10000).getType());
        assertShared(shadowOf(Host.app()).getNextStartedActivity());

        // Nothing to share is refused.
        share("text/plain", "");
        assertEquals(FeedbackError.InvalidParam, PcStandIn.pollFeedback(10000).getError());
    }

    private static ByteString share(String mime, String content) {
        return PcStandIn.send(ClientEntityType.SendToApp, MessageProto.ShareEntity.newBuilder()
                .setMimeType(mime).setContent(content).setPackage("com.example.notes").build());
    }

    private static void assertShared(Intent started) {
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("com.example.notes", started.getPackage());
        assertEquals("shared from PC", started.getStringExtra(Intent.EXTRA_TEXT));
    }
}

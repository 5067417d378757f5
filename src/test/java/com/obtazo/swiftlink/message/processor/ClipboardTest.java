package com.obtazo.swiftlink.message.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.PairedPc;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackType;
import com.obtazo.swiftlink.socket.PackageProto.ToClientPackageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.pc.PcStandIn;

/** Job 33: clipboard from the phone to the PC (sync on copy, the notification's button) and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class ClipboardTest {

    @Test
    public void clipboardGoesBothWays() throws Exception {
        PairedPc.start();
        Context app = Host.app();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        SettingManager.getInstance().setEnableSyncClipboard(true);

        // From the PC: on the phone's clipboard, acknowledged, and not synced back.
        PcStandIn.send(ClientEntityType.SendToClipboard, MessageProto.ClipboardEntity.newBuilder()
                .setType(MessageProto.ClipboardType.TextClipboard).setContent("copied on PC").build());
        assertEquals(FeedbackType.Received, PcStandIn.pollFeedback(10000).getType());
        assertEquals("copied on PC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(PcStandIn.pollReceived(1000));

        // A copy on the phone reaches the PC.
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "copied on phone"));
        assertEquals("copied on phone", clipboardOf(PcStandIn.pollReceived(10000)));

        // The service notification's send button pushes the clipboard by hand and confirms it.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification service = shadowOf(nm).getNotification(2);
        shadowOf(Host.app()).clearStartedServices();
        service.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.send).performClick();
        Intent command = shadowOf(Host.app()).getNextStartedService();
        PairedPc.service().withIntent(command).startCommand(0, 2);
        assertEquals("copied on phone", clipboardOf(PcStandIn.pollReceived(10000)));
        Host.waitFor("the confirmation", () -> app.getString(R.string.send_to_clipboard_successfully).equals(ShadowToast.getTextOfLatestToast()));

        // Over 4096 characters is refused with a toast.
        String tooLong = new String(new char[4097]).replace('\0', 'x');
        SettingManager.getInstance().setEnableSyncClipboard(false);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", tooLong));
        PairedPc.service().withIntent(command).startCommand(0, 3);
        assertEquals(app.getString(R.string.send_to_clipboard_failed) + ": " + app.getString(R.string.error_content_is_too_long, 4096),
                ShadowToast.getTextOfLatestToast());
    }

    private static String clipboardOf(ToClientPackageEntity entity) throws Exception {
        assertEquals(ClientEntityType.SendToClipboard, entity.getType());
        return MessageProto.ClipboardEntity.parseFrom(entity.getContent()).getContent();
    }
}

package com.obtazo.swiftlink.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.activity.MessageActivity;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageProto.MessageEntity;
import com.obtazo.swiftlink.message.entity.MessageProto.MessageType;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.pc.PcStandIn;

/** Job 32: a file from the PC downloaded and opened, then deleted; text copied; an upload cancelled and resent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class ReceivedFileTest {

    @Test
    public void downloadOpenDeleteCopyCancelResend() throws Exception {
        MessageActivity chat = FileSendTest.openChat();
        SettingManager.getInstance().setEnableAutoDownload(false);
        ListView list = (ListView) chat.findViewById(R.id.lstMessage);
        File onPc = new File(PcStandIn.storageDir(), "report.pdf");
        PcStandIn.send(ClientEntityType.SendToDevice, MessageEntity.newBuilder().setType(MessageType.File)
                .setContent(onPc.getName()).setFileOriginalPath(onPc.getPath()).setMimeType("application/pdf").setFileSize(9).build());
        Host.waitFor("the file's row", () -> rows(list) == 1);

        // Tapped before the PC has the file: it is not there. Tapped again once it is: downloaded, then opened.
        row(list, 0).findViewById(R.id.messageContainer).performClick();
        Host.waitFor("the not-found toast", () -> chat.getString(R.string.error_file_not_exist).equals(ShadowToast.getTextOfLatestToast()));
        FileSendTest.write(onPc, "quarterly".getBytes());
        row(list, 0).findViewById(R.id.messageContainer).performClick();
        File local = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), onPc.getName());
        Host.waitFor("the download", () -> item(list, 0).getFileLocalPath() != null);
        assertArrayEquals("quarterly".getBytes(), Files.readAllBytes(local.toPath()));
        row(list, 0).findViewById(R.id.messageContainer).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(local), open.getData());

        row(list, 0).findViewById(R.id.messageContainer).performLongClick();
        choose(0); // delete
        Host.waitFor("the row deleted", () -> rows(list) == 0);
        assertFalse(local.exists());

        PcStandIn.send(ClientEntityType.SendToDevice, MessageEntity.newBuilder().setType(MessageType.Text).setContent("at five").build());
        Host.waitFor("the text's row", () -> rows(list) == 1);
        row(list, 0).findViewById(R.id.txtMessageWords).performLongClick();
        choose(0); // copy
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("at five", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An upload cancelled while it runs fails; the failed mark resends it. A slow listener holds the
        // upload at its second chunk until the long press has opened the transfer's action list.
        final CountDownLatch listOpen = new CountDownLatch(1);
        MessageManager.getInstance().registerMessageListener(new MessageListener.Stub() {
            @Override
            public void onMessageStatusChanged(Message message) {
                try {
                    if (message.getProgress() > 1024 * 1024) {
                        listOpen.await(15, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override public void onMessageSend(Message message) { }
            @Override public void onMessageReceived(Message message) { }
        });
        File big = new File(Environment.getExternalStorageDirectory(), "backup.bin");
        new RandomAccessFile(big, "rw").setLength(8 * 1024 * 1024);
        new MessageUIWrapper().sendFileMessage(big);
        Host.waitFor("the upload under way", () -> rows(list) == 2 && item(list, 1).getProgress() > 0);
        row(list, 1).findViewById(R.id.messageContainer).performLongClick();
        listOpen.countDown();
        choose(0); // cancel
        Host.waitFor("the failed mark", () -> row(list, 1).findViewById(R.id.imgMessageStatus).getVisibility() == View.VISIBLE);
        row(list, 1).findViewById(R.id.imgMessageStatus).performClick();
        MessageEntity resent = FileSendTest.received(MessageType.File);
        assertEquals(big.length(), resent.getFileSize());
        assertEquals(big.length(), new File(resent.getFileDownloadUrl()).length());
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Message item(ListView list, int i) {
        return (Message) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    /** The row as the chat's adapter draws it. */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Picks an item of the action list the long press opened. */
    private static void choose(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        Host.waitFor("the dialog closed", () -> !dialog.isShowing());
    }
}

package com.obtazo.swiftlink.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.FileSendTest;
import com.obtazo.swiftlink.message.activity.MessageActivity;
import com.obtazo.swiftlink.message.entity.MessageProto.MessageType;
import com.obtazo.swiftlink.pair.PairManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Job 35: files shared from another app reach the PC through ShareActivity, MainActivity and ShareDialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class ShareTest {

    @Test
    public void sharedPictureIsSentAndTheChatOpens() throws Exception {
        ActivityController<MainActivity> main = FileSendTest.pairedOnLan();
        File photo = FileSendTest.write(new File(Environment.getExternalStorageDirectory(), "beach.png"), FileSendTest.png(5, 2));
        File empty = FileSendTest.write(new File(Environment.getExternalStorageDirectory(), "empty.txt"), new byte[0]);
        ArrayList<Uri> streams = new ArrayList<>();
        streams.add(Uri.fromFile(photo));
        streams.add(Uri.fromFile(empty));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).create().get();
        assertTrue(share.isFinishing());
        Intent toMain = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        main.newIntent(toMain); // MainActivity is singleTask

        Host.waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_share) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_share).performClick();
        assertEquals("beach.png", FileSendTest.received(MessageType.Picture).getContent());
        assertTrue(ShadowToast.showedToast(main.get().getString(R.string.toast_zero_size_file)));

        // The dialog closes and asks for the chat, which MainActivity opens.
        Host.waitFor("the dialog closed", () -> !dialog.isShowing());
        Intent showChat = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(PairManager.getInstance().getClientId(), showChat.getStringExtra("Key_Chat_Id"));
        main.newIntent(showChat);
        assertEquals(MessageActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.obtazo.swiftlink.ui.glide;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.FileSendTest;
import com.obtazo.swiftlink.message.activity.MessageActivity;
import com.obtazo.swiftlink.message.entity.MessageProto.MessageEntity;
import com.obtazo.swiftlink.message.entity.MessageProto.MessageType;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.pc.PcStandIn;
import standin.web.WebStandIn;

/** Job 36: a picture the PC left in the cloud shows in the chat through RemoteThumbnailModelLoader (image resize API). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class RemoteThumbnailTest {

    @Test
    public void cloudPictureShowsItsThumbnail() throws Exception {
        MessageActivity chat = FileSendTest.openChat();
        Host.waitFor("the cloud link", () -> SocketManager.getInstance().getStatus(false) == SocketStatus.Connected);
        byte[] png = FileSendTest.png(300, 200);
        PcStandIn.send(ClientEntityType.SendToDevice, MessageEntity.newBuilder().setType(MessageType.Picture).setContent("sky.png")
                .setFileDownloadUrl(WebStandIn.putFile(png)).setMimeType("image/png").setFileSize(png.length).setWidth(300).setHeight(200).build());
        ListView list = (ListView) chat.findViewById(R.id.lstMessage);
        Host.waitFor("the thumbnail", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView picture = (ImageView) list.getChildAt(i).findViewById(R.id.imgMessagePicture);
                if (picture != null && picture.getDrawable() instanceof BitmapDrawable) {
                    return true;
                }
            }
            return false;
        });
    }
}

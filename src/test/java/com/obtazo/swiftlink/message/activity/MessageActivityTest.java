package com.obtazo.swiftlink.message.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.adapter.MessageAdapter;
import com.obtazo.swiftlink.message.MessageManager;
import com.obtazo.swiftlink.message.PairedPc;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.message.entity.MessageStatus;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.ToClientPackageEntity;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.ui.PullToRefreshListView;
import com.obtazo.swiftlink.util.CommonUtil;
import com.obtazo.swiftlink.util.Hardware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.pc.PcStandIn;

/** Jobs 28 and 29: the chat screen opened from the PC row pages its history and sends text to the PC. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class MessageActivityTest {

    @Test
    public void chatPagesHistoryAndSendsText() throws Exception {
        MainActivity main = PairedPc.start();
        for (int i = 1; i <= 12; i++) {
            MessageManager.getInstance().saveMessage(new Message(MessageProto.MessageEntity.newBuilder()
                    .setType(MessageProto.MessageType.Text).setContent("m" + i).build(), CommonUtil.getUUID()));
        }
        ListView pcs = (ListView) main.findViewById(R.id.lstPairedPC);
        pcs.getAdapter().getView(0, null, pcs).performClick();
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // Job 28: the newest 10 first; pulling the list down at its top loads the 2 older ones.
        PullToRefreshListView list = (PullToRefreshListView) chat.findViewById(R.id.lstMessage);
        final MessageAdapter adapter = (MessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Host.waitFor("the first page", () -> adapter.getCount() == 10);
        assertEquals("m3", adapter.getOldestItem().getContent());
        for (int i = 0; i < 5; i++) {
            list.scrollListBy(-list.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        Host.waitFor("the older page", () -> adapter.getCount() == 12);
        assertEquals("m1", adapter.getOldestItem().getContent());

        // Job 29: empty text hides the send button; over 4096 characters is refused and kept.
        EditText field = (EditText) chat.findViewById(R.id.edtMessageContent);
        View send = chat.findViewById(R.id.btnSendMessage);
        assertEquals(View.GONE, send.getVisibility());
        String tooLong = new String(new char[4097]).replace('\0', 'x');
        field.setText(tooLong);
        send.performClick();
        assertEquals(chat.getString(R.string.error_content_is_too_long, 4096), ShadowToast.getTextOfLatestToast());
        assertEquals(tooLong, field.getText().toString());
        assertEquals(12, adapter.getCount());

        // Sent: the PC gets the text and its Received feedback turns the row Sent.
        field.setText("hello PC");
        send.performClick();
        assertEquals("", field.getText().toString());
        ToClientPackageEntity got = PcStandIn.pollReceived(10000);
        assertEquals(ClientEntityType.SendToDevice, got.getType());
        assertEquals("hello PC", MessageProto.MessageEntity.parseFrom(got.getContent()).getContent());
        final Message sent = (Message) adapter.getItem(adapter.getCount() - 1);
        Host.waitFor("Sent", () -> sent.getStatus() == MessageStatus.Sent);

        // Failed: offline, with both links gone, the queued text times out after 10 s.
        PairedPc.setNetwork(-1);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        PcStandIn.dropConnection();
        SocketManager.getInstance().disconnectSocket(false);
        Host.waitFor("both links down", () -> SocketManager.getInstance().getStatus(true) == SocketStatus.Disconnected
                && SocketManager.getInstance().getStatus(false) == SocketStatus.Disconnected);
        field.setText("offline");
        send.performClick();
        final Message failed = (Message) adapter.getItem(adapter.getCount() - 1);
        long end = System.currentTimeMillis() + 20000;
        while (failed.getStatus() != MessageStatus.Failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MessageError.ClientNetworkFailed, failed.getError());
        assertEquals(View.VISIBLE, adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.imgMessageStatus).getVisibility());

        // A camera-sized picture keeps its ratio in a box whose longer side is 180 dp.
        adapter.addData(new Message(MessageProto.MessageEntity.newBuilder().setType(MessageProto.MessageType.Picture)
                .setWidth(4000).setHeight(3000).build(), CommonUtil.getUUID()));
        ViewGroup.LayoutParams box = adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.imgMessagePicture).getLayoutParams();
        assertEquals(Hardware.dp2px(chat, 180), box.width);
        assertEquals(Hardware.dp2px(chat, 135), box.height);
    }
}

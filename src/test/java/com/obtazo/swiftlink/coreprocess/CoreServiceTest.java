package com.obtazo.swiftlink.coreprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.ExitDialogActivity;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.ToClientPackageEntity;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.util.JsonConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.pc.PcStandIn;

/** Job 24 in a core run: the core service started and bound, its business, its notification and buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class CoreServiceTest {

    @Test
    public void boundServiceRunsTheLinkAndItsNotificationActs() throws Exception {
        Host.storeAccount();
        PairManager.getInstance().setClientInfo(JsonConvert.fromJson(PcStandIn.clientInfoJson(), ClientInfo.class));
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "copied on the phone"));

        RemoteCoreService service = Robolectric.buildService(RemoteCoreService.class).create().get();
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(
                new ComponentName(Host.app(), RemoteCoreService.class), service.onBind(null));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup().get();
        Host.waitFor("the core connection", () -> main.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
        assertTrue(RemoteCoreManager.getInstance().isConnectedToRemoteService());
        assertTrue(SocketManager.getInstance().isRunning());

        final String local = Host.app().getString(R.string.connected_to_whose_computer_local, PcStandIn.NAME);
        Host.waitFor("the notification of the LAN link", () -> local.equals(text(shadowOf(service).getLastForegroundNotification())));

        // Send: the phone's clipboard goes to the PC.
        View buttons = shadowOf(service).getLastForegroundNotification().contentView.apply(Host.app(), new FrameLayout(Host.app()));
        shadowOf(Host.app()).clearStartedServices(); // the launcher's start of the service
        buttons.findViewById(R.id.send).performClick();
        Intent send = shadowOf(Host.app()).getNextStartedService();
        assertEquals(RemoteCoreService.class.getName(), send.getComponent().getClassName());
        service.onStartCommand(send, 0, 2);
        ToClientPackageEntity clip = PcStandIn.pollReceived(10000);
        assertEquals(ClientEntityType.SendToClipboard, clip.getType());
        assertEquals("copied on the phone", MessageProto.ClipboardEntity.parseFrom(clip.getContent()).getContent());

        // Exit: asks first.
        buttons.findViewById(R.id.exit).performClick();
        Host.waitFor("the exit dialog", () -> {
            Intent next = shadowOf(Host.app()).getNextStartedActivity();
            return next != null && ExitDialogActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    private static String text(Notification notification) {
        View view = notification.contentView.apply(Host.app(), new FrameLayout(Host.app()));
        return ((TextView) view.findViewById(R.id.content)).getText().toString();
    }
}

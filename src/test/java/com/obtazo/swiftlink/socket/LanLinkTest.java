package com.obtazo.swiftlink.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.util.JsonConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.Charset;

import standin.pc.PcStandIn;

/** Job 26 in a core run: the LAN link to the paired PC, from Wi-Fi coming up to a retry from the warning bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class LanLinkTest {

    @Test
    public void wifiLinksThePcOnTheLanAndTheWarningBarRetries() throws Exception {
        Host.storeAccount();
        PairManager.getInstance().setClientInfo(JsonConvert.fromJson(PcStandIn.clientInfoJson(), ClientInfo.class));
        MainActivity main = Host.launchBound().get();

        // On the cellular network the PC is reached only through the relay, which tells it the LAN link is down.
        assertEquals(ClientEntityType.LocalSocketDisconnected, PcStandIn.pollReceived(15000).getType());

        // Wi-Fi comes up: probe, socket, handshake naming this phone and its account.
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor("the LAN link", () -> PcStandIn.isConnected() && SocketManager.getInstance().getStatus(true) == SocketStatus.Connected);
        assertEquals("Socket:" + Host.app().getPhoneIdentity() + ":" + AccountManager.getInstance().getAccountId(),
                PcStandIn.lastHandshake());

        ByteString probe = PcStandIn.send(ClientEntityType.TestSocket, (byte[]) null);
        assertEquals(probe, PcStandIn.pollFeedback(5000).getRequestId());
        ByteString reconnect = PcStandIn.send(ClientEntityType.TryToCreateSocketInLAN,
                PcStandIn.clientInfoJson().getBytes(Charset.forName("UTF-8")));
        assertEquals(reconnect, PcStandIn.pollFeedback(5000).getRequestId());
        assertEquals(ClientEntityType.LocalSocketDisconnected, PcStandIn.pollReceived(5000).getType()); // the old link
        Host.waitFor("the LAN link made again", () -> SocketManager.getInstance().getStatus(true) == SocketStatus.Connected);

        // The PC quits: it hears through the relay that the LAN link dropped, and the phone waits for a retry.
        PcStandIn.dropConnection();
        assertEquals(ClientEntityType.LocalSocketDisconnected, PcStandIn.pollReceived(5000).getType());
        Host.waitFor("the LAN link down", () -> SocketManager.getInstance().getStatus(true) == SocketStatus.Disconnected);
        main.findViewById(R.id.layoutWarning).performClick();
        Host.waitFor("the LAN link after the retry", () -> PcStandIn.isConnected() && SocketManager.getInstance().getStatus(true) == SocketStatus.Connected);
    }
}

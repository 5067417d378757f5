package com.obtazo.swiftlink;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.util.JsonConvert;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

import standin.pc.PcStandIn;
import standin.relay.RelayStandIn;

/** Core run with the PC stand-in paired and the LAN link up, as after pairing on a Wi-Fi network. */
public final class PcLink {
    private PcLink() {
    }

    public static void up() {
        final AccountInfo account = Host.storeAccount();
        PairManager.getInstance().setClientInfo(JsonConvert.fromJson(PcStandIn.clientInfoJson(), ClientInfo.class));
        PcStandIn.pairedWith(account.getAccountId());
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        Host.launchBound();
        Host.waitFor("the account key and the LAN link", () -> SocketManager.getInstance().getStatus(true) == SocketStatus.Connected
                && PcStandIn.isConnected()
                && Arrays.equals(SettingManager.getInstance().getAccountKey(), RelayStandIn.accountKey(account.getAccountId())));
    }
}

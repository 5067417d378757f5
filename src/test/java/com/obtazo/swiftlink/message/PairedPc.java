package com.obtazo.swiftlink.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.coreprocess.RemoteCoreService;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.service.CommonResultListener;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.pc.PcStandIn;

/**
 * Core run on Wi-Fi with the PC stand-in paired through its QR code (the call PairFragment makes
 * with the scanned text) and the LAN link to it up.
 */
public final class PairedPc {
    private static ServiceController<RemoteCoreService> sService;

    private PairedPc() {
    }

    public static ServiceController<RemoteCoreService> service() {
        return sService;
    }

    public static MainActivity start() throws Exception {
        Host.storeAccount();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // As Host.launchBound, keeping the service for the intents the system hands it.
        sService = Robolectric.buildService(RemoteCoreService.class).create();
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(new ComponentName(Host.app(), RemoteCoreService.class),
                sService.get().onBind(new Intent(Host.app(), RemoteCoreService.class)));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup().get();
        Host.waitFor("the core connection", () -> main.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
        Host.waitFor("the relay link", () -> SocketManager.getInstance().getStatus(false) == SocketStatus.Connected);
        JSONObject qr = new JSONObject(PcStandIn.qrCodeText());
        PairManager.getInstance().LoginByQRCode(qr.getString("unique_id"), qr.getLong("timestamp"), new CommonResultListener.Stub() {
            @Override
            public void onResult(int errorCode) {
            }
        });
        Host.waitFor("the LAN link", () -> PcStandIn.isConnected() && PairManager.getInstance().isPaired()
                && SocketManager.getInstance().getStatus(true) == SocketStatus.Connected);
        return main;
    }

    /** The phone's active network: a ConnectivityManager type, or -1 for none. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}

package com.obtazo.swiftlink;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.coreprocess.RemoteCoreManager;
import com.obtazo.swiftlink.coreprocess.RemoteCoreService;
import com.obtazo.swiftlink.message.MessageManager;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.server.entity.ServerProto;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.JsonConvert;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.pc.PcStandIn;
import standin.relay.RelayStandIn;

/**
 * The shell tests' core runs share one JVM per class; the app's singletons outlive each test, so
 * every test ends by signing off as the core does (socket stopped, account and pairing cleared).
 */
public final class ShellHost {
    private static final List<ActivityController<MainActivity>> OPENED = new ArrayList<ActivityController<MainActivity>>();

    private ShellHost() {
    }

    /** Host.launchBound, kept to be closed at sign-off. */
    public static ActivityController<MainActivity> launchBound() {
        ActivityController<MainActivity> main = Host.launchBound();
        OPENED.add(main);
        return main;
    }

    public static void wifi() {
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** The PC stand-in as the paired device of the stored account. */
    public static void pair(AccountInfo account) {
        PairManager.getInstance().setClientInfo(JsonConvert.fromJson(PcStandIn.clientInfoJson(), ClientInfo.class));
        PcStandIn.pairedWith(account.getAccountId());
    }

    /** A fresh RemoteCoreService that MainActivity's bind reaches, as the host starts it. */
    public static ServiceController<RemoteCoreService> core() {
        ServiceController<RemoteCoreService> core = Robolectric.buildService(RemoteCoreService.class).create();
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(new ComponentName(Host.app(), RemoteCoreService.class),
                core.get().onBind(new Intent(Host.app(), RemoteCoreService.class)));
        return core;
    }

    /** The launcher's MainActivity, once the core is connected and the tabs replace the loading view. */
    public static ActivityController<MainActivity> launch() {
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup();
        OPENED.add(main);
        Host.waitFor("the core connection", () -> main.get().findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
        return main;
    }

    public static void signOff() {
        // RemoteCoreManager keeps its listeners: the test's MainActivity leaves them as it closes.
        for (ActivityController<MainActivity> main : OPENED) {
            main.pause().stop().destroy();
        }
        OPENED.clear();
        AppUtil.handleLogoff();
        RemoteCoreManager.getInstance().disconnectRemoteService();
        // The stored version info lives on in the singleton's field: cleared through the prefs
        // (start opens them for a stand-in id when no account has them open).
        SettingManager.getInstance().start(Host.app(), "signed-off");
        SettingManager.getInstance().setNewVersionInfo(null);
        SettingManager.getInstance().stop();
        MessageManager.getInstance().stop();
        RelayStandIn.setVersionInfo(ServerProto.VersionCheckFeedbackEntity.newBuilder().setVersion("1.0.0").build());
    }
}

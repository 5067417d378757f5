package com.obtazo.swiftlink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.pc.PcStandIn;
import standin.relay.RelayStandIn;

/**
 * For the shell's core runs, several to a JVM: the app's singletons outlive a test, so each test
 * ends with signOff, which closes its MainActivity and signs off as the core does.
 */
public final class ShellHost {
    private static final List<ActivityController<MainActivity>> OPENED = new ArrayList<ActivityController<MainActivity>>();

    private ShellHost() {
    }

    public static void wifi() {
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** The PC stand-in as the account's paired device. */
    public static void pair(AccountInfo account) {
        PairManager.getInstance().setClientInfo(JsonConvert.fromJson(PcStandIn.clientInfoJson(), ClientInfo.class));
        PcStandIn.pairedWith(account.getAccountId());
    }

    public static ActivityController<MainActivity> launchBound() {
        ActivityController<MainActivity> main = Host.launchBound();
        OPENED.add(main);
        return main;
    }

    /** A RemoteCoreService that MainActivity's bind reaches, created as the host creates it. */
    public static void core() {
        RemoteCoreService core = Robolectric.buildService(RemoteCoreService.class).create().get();
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(new ComponentName(Host.app(), RemoteCoreService.class),
                core.onBind(new Intent(Host.app(), RemoteCoreService.class)));
    }

    /** The launcher's MainActivity, bound to the core created before. */
    public static MainActivity launch() {
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup();
        OPENED.add(main);
        Host.waitFor("the core connection", () -> main.get().findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
        return main.get();
    }

    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void signOff() {
        for (ActivityController<MainActivity> main : OPENED) {
            main.pause().stop().destroy(); // drops its RemoteCoreManager listener
        }
        OPENED.clear();
        AppUtil.handleLogoff();
        RemoteCoreManager.getInstance().disconnectRemoteService();
        // The version info outlives the prefs in SettingManager's field; cleared through them.
        SettingManager.getInstance().start(Host.app(), "signed-off");
        SettingManager.getInstance().setNewVersionInfo(null);
        SettingManager.getInstance().stop();
        MessageManager.getInstance().stop();
        RelayStandIn.setVersionInfo(ServerProto.VersionCheckFeedbackEntity.newBuilder().setVersion("1.0.0").build());
    }
}

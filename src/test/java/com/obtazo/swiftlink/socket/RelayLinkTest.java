package com.obtazo.swiftlink.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.coreprocess.RemoteCoreService;
import com.obtazo.swiftlink.httpclient.ContentType;
import com.obtazo.swiftlink.httpclient.NetRequestUtil;
import com.obtazo.swiftlink.server.APShareWebServer;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.PackageProto.ServerEntityType;
import com.obtazo.swiftlink.socket.PackageProto.ToServerPackageEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.relay.RelayStandIn;
import standin.web.WebStandIn;

/** Job 25 in a core run: the core service's link to the relay, from the setup chain to a refused token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class RelayLinkTest {

    @Test
    public void relayLinkSetsUpBeatsAndLogsOffOnARefusedToken() throws Exception {
        AccountInfo account = Host.storeAccount();
        WebStandIn.setTraffic(Host.EMAIL, 5000, 1200);
        RemoteCoreService service = Robolectric.buildService(RemoteCoreService.class).create().get();

        ToServerPackageEntity version = RelayStandIn.pollReceived(15000);
        assertEquals(ServerEntityType.VersionCheck, version.getType());
        assertEquals("", version.getToken());
        assertEquals(ServerEntityType.Verify, RelayStandIn.pollReceived(5000).getType());
        assertEquals(ServerEntityType.GetAccountInfo, RelayStandIn.pollReceived(5000).getType());
        ToServerPackageEntity device = RelayStandIn.pollReceived(5000);
        assertEquals(ServerEntityType.DeviceUpdate, device.getType());
        assertEquals(account.getAccessToken(), device.getToken());
        assertEquals(3, new JSONObject(device.getContent().toStringUtf8()).getInt("device_type"));
        // Verify gave the account key, GetAccountInfo the traffic.
        assertArrayEquals(RelayStandIn.accountKey(account.getAccountId()), SettingManager.getInstance().getAccountKey());
        Host.waitFor("the account info", () -> AccountManager.getInstance().getAccountInfo().getUsedTrafficData() == 1200);

        // The heartbeat alarm fires: a Heartbeat, and the next alarm is set.
        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        Intent beat = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        service.onStartCommand(beat, 0, 2);
        assertEquals(ServerEntityType.Heartbeat, RelayStandIn.pollReceived(5000).getType());
        Host.waitFor("the next heartbeat alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);

        // The token is revoked on the server: the relay refuses the next heartbeat and the phone logs off.
        NetRequestUtil.executePostRequest("https://api.example/api/user/logout", APShareWebServer.getDefaultHeader(),
                "{}", ContentType.App_Json, 1, false, false);
        service.onStartCommand(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent(), 0, 3);
        assertEquals(ServerEntityType.Heartbeat, RelayStandIn.pollReceived(5000).getType());
        Host.waitFor("the logoff", () -> AccountManager.getInstance().getAccessToken() == null && !Host.app().isLogin());
        assertFalse(SocketManager.getInstance().isRunning());
    }
}

package com.obtazo.swiftlink;

import static com.obtazo.swiftlink.ShellHost.fragment;
import static com.obtazo.swiftlink.ShellHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obtazo.swiftlink.account.activity.SignInActivity;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.coreprocess.CrossProcessReceiver;
import com.obtazo.swiftlink.fragment.MeFragment;
import com.obtazo.swiftlink.message.activity.MessageActivity;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.server.entity.ServerProto;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.settings.activity.AboutActivity;
import com.obtazo.swiftlink.settings.activity.GeneralSettingActivity;
import com.obtazo.swiftlink.settings.activity.MessageCallActivity;
import com.obtazo.swiftlink.settings.activity.NotificationSettingActivity;
import com.obtazo.swiftlink.share.ShareDialog;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.ServerEntityType;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.ui.GuideView;
import com.obtazo.swiftlink.ui.NewVersionDialog;
import com.obtazo.swiftlink.ui.PermissionPromotDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import standin.pc.PcStandIn;
import standin.relay.RelayStandIn;
import standin.web.WebStandIn;

/** Core runs of the shell: tabs and the Me tab (3), intent commands (4), the update gate (5), permissions (6), the PC row (27). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class MainShellTest {

    @After
    public void signOff() {
        ShellHost.signOff();
    }

    private static void relayVersion(boolean mandatory) {
        RelayStandIn.setVersionInfo(ServerProto.VersionCheckFeedbackEntity.newBuilder().setVersion("1.2.0.0")
                .setReleaseNotes("Faster links").setDownloadUrl("https://transfer.example/app.apk").setMandatory(mandatory).build());
    }

    private static int statusIcon(ListView list) {
        return shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.imgConnectStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void meTabShowsAccountAndOpensSettings() {
        Host.storeAccount();
        WebStandIn.accountByEmail(Host.EMAIL).nickname = "Ann";
        WebStandIn.setTraffic(Host.EMAIL, 1L << 30, 256L << 20);
        final MainActivity main = ShellHost.launchBound().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_me);
        Host.waitFor("the Me tab", () -> fragment(main, MeFragment.class) != null && fragment(main, MeFragment.class).isVisible());
        final View me = fragment(main, MeFragment.class).getView();
        Host.waitFor("the traffic from the relay", () -> "256 MB / 1 GB".equals(text(me, R.id.txtTraffic)));
        assertEquals("Ann", text(me, R.id.txtNickname));
        assertEquals(Host.EMAIL, text(me, R.id.txtEmail));
        int[] rows = {R.id.toggleGeneralSetting, R.id.toggleMessageCall, R.id.toggleNotificationSetting, R.id.toggleAbout};
        Class<?>[] screens = {GeneralSettingActivity.class, MessageCallActivity.class, NotificationSettingActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        navigation.setSelectedItemId(R.id.navigation_pc);
        Host.waitFor("the PC tab", () -> !fragment(main, MeFragment.class).isVisible());
    }

    @Test
    public void intentCommands() {
        AccountInfo account = Host.storeAccount();
        ShellHost.wifi();
        ShellHost.pair(account);
        relayVersion(false);
        ActivityController<MainActivity> controller = ShellHost.launchBound();
        final MainActivity main = controller.get();
        Host.waitFor("the version from the relay", () -> SettingManager.getInstance().getNewVersionInfo() != null);

        controller.newIntent(new Intent().putExtra(MainActivity.ACTION_NEW_VERSION, true));
        Host.waitFor("the update dialog", () -> fragment(main, NewVersionDialog.class) != null);
        assertEquals("1.2.0.0", text(fragment(main, NewVersionDialog.class).getView(), R.id.tv_version_number));
        assertFalse("reminded once", SettingManager.getInstance().getNewVersionInfo().isRemind());

        controller.newIntent(new Intent().putExtra(MainActivity.ACTION_SHOW_CHAT, true).putExtra(MainActivity.KEY_CHAT_ID, "another-pc"));
        assertNull(shadowOf(main).getNextStartedActivity());
        controller.newIntent(new Intent().putExtra(MainActivity.ACTION_SHOW_CHAT, true).putExtra(MainActivity.KEY_CHAT_ID, PcStandIn.uniqueId()));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(PcStandIn.uniqueId(), ((ClientInfo) chat.getParcelableExtra("key_client_info")).getUniqueId());

        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a note");
        controller.newIntent(new Intent().putExtra(MainActivity.ACTION_SHARE_CONTENT, true)
                .putExtra(MainActivity.ACTION_SHARE_CONTENT + "_Intent", shared));
        Host.waitFor("the share dialog", () -> fragment(main, ShareDialog.class) != null);

        controller.newIntent(new Intent().putExtra(MainActivity.ACTION_TO_LOGIN, true));
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A sign-off while the app is in the background (its task alive, no process in front) quits it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = Host.launcher().getComponent();
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Host.app().sendBroadcast(new Intent(CrossProcessReceiver.ACTION_LOGOFF));
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(shadowOf(Host.app()).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void mandatoryUpdateFromRelayWithholdsBusiness() throws Exception {
        Host.storeAccount();
        ShellHost.wifi();
        while (RelayStandIn.pollReceived(0) != null) {
            // earlier tests' packages
        }
        relayVersion(true);
        // The core starts business on its own (a token is stored); the relay's answer ends the
        // setup chain before Verify and stops the core.
        ShellHost.core();
        Host.waitFor("the version from the relay", () -> SettingManager.getInstance().getNewVersionInfo() != null
                && shadowOf(Host.app()).getBroadcastIntents().size() == 2);
        assertTrue(SettingManager.getInstance().getNewVersionInfo().isMandatory());
        assertEquals(CrossProcessReceiver.ACTION_STOP_CORE_PROCESS, shadowOf(Host.app()).getBroadcastIntents().get(1).getAction());
        assertEquals(ServerEntityType.VersionCheck, RelayStandIn.pollReceived(5000).getType());
        assertNull(RelayStandIn.pollReceived(500));

        // Opening the app: no business, no permission check, only the update with Exit.
        final MainActivity main = ShellHost.launch();
        Host.waitFor("the update dialog", () -> fragment(main, NewVersionDialog.class) != null);
        assertNull(fragment(main, PermissionPromotDialog.class));
        assertNull(RelayStandIn.pollReceived(500));
        View exit = fragment(main, NewVersionDialog.class).getView();
        assertEquals(main.getString(R.string.btn_exit_app), text(exit, R.id.btn_cancel));
        exit.findViewById(R.id.btn_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sameVersionFromRelayGoesOnToVerify() throws Exception {
        Host.storeAccount();
        ShellHost.wifi();
        while (RelayStandIn.pollReceived(0) != null) {
            // earlier tests' packages
        }
        RelayStandIn.setVersionInfo(ServerProto.VersionCheckFeedbackEntity.newBuilder().setVersion("1.1.17.0").setMandatory(true).build());
        ShellHost.core();
        assertEquals(ServerEntityType.VersionCheck, RelayStandIn.pollReceived(5000).getType());
        assertEquals(ServerEntityType.Verify, RelayStandIn.pollReceived(5000).getType());
        assertNull(SettingManager.getInstance().getNewVersionInfo());
    }

    @Test
    public void permissionsThenNotificationAccess() {
        Host.storeAccount();
        ActivityController<MainActivity> controller = ShellHost.launchBound();
        Host.waitFor("the permission explanation", () -> fragment(controller.get(), PermissionPromotDialog.class) != null);
        assertFalse(Host.app().isFirstCheckPermission());
        // A rotation recreates the screen; the explanation it restores still asks.
        controller.recreate();
        final MainActivity main = controller.get();
        fragment(main, PermissionPromotDialog.class).getView().findViewById(R.id.btnOK).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_SMS));
        shadowOf(main).getNextStartedActivityForResult(); // the system's permission screen

        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(Host.app()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        assertEquals(MainActivity.REQUEST_ENABLE_NOTIFICATION, settings.requestCode);
        assertFalse("asked once", Host.app().isRequestNotificationPermission());
    }

    @Test
    public void pcRowShowsNameStateAndLatestMessage() {
        AccountInfo account = Host.storeAccount();
        ShellHost.wifi();
        ShellHost.pair(account);
        final MainActivity main = ShellHost.launchBound().visible().get();
        final ListView list = main.findViewById(R.id.lstPairedPC);
        Host.waitFor("the row", () -> list.getChildCount() == 1);
        assertEquals(main.getString(R.string.who_device, PcStandIn.NAME), text(list.getChildAt(0), R.id.txtWhoDevice));
        Host.waitFor("the local state", () -> statusIcon(list) == R.drawable.local_connection);

        // The network-status guide: shown once, closed by its button.
        assertFalse(Host.app().isShowNetworkStatusGuide());
        ViewGroup content = main.findViewById(android.R.id.content);
        View guide = content.getChildAt(content.getChildCount() - 1);
        assertTrue(guide instanceof GuideView);

        PcStandIn.send(ClientEntityType.SendToDevice, MessageProto.MessageEntity.newBuilder()
                .setType(MessageProto.MessageType.Text).setContent("hello phone").setDatetime(System.currentTimeMillis()).build());
        Host.waitFor("the latest message", () -> "hello phone".equals(text(list.getChildAt(0), R.id.txtLatestMessage)));
        assertTrue(text(list.getChildAt(0), R.id.txtMessageTime).matches("\\d\\d:\\d\\d"));

        // Laid out with the row (the guide was added during the list's layout), its hole is on the
        // row's status icon: the guide's text sits the radius (100 px) below the icon's centre.
        View icon = list.getChildAt(0).findViewById(R.id.imgConnectStatus);
        View guideText = ((ViewGroup) guide).getChildAt(0);
        Host.waitFor("the guide laid out", guideText::isLaidOut);
        int[] iconAt = new int[2];
        int[] textAt = new int[2];
        icon.getLocationInWindow(iconAt);
        guideText.getLocationInWindow(textAt);
        assertEquals(iconAt[1] + icon.getHeight() / 2 + 100, textAt[1]);
        guide.findViewById(R.id.btnClose).performClick();
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof GuideView);

        PcStandIn.dropConnection();
        Host.waitFor("the cloud state", () -> statusIcon(list) == R.drawable.img_cloud);
    }
}

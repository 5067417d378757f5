package com.obtazo.swiftlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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

    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static ServerProto.VersionCheckFeedbackEntity version(boolean mandatory) {
        return ServerProto.VersionCheckFeedbackEntity.newBuilder().setVersion("1.2.0.0").setReleaseNotes("Faster links")
                .setDownloadUrl("https://transfer.example/app.apk").setMandatory(mandatory).setSize(3 << 20).build();
    }

    @Test
    public void meTabShowsAccountAndOpensSettings() {
        Host.storeAccount();
        WebStandIn.accountByEmail(Host.EMAIL).nickname = "Ann";
        WebStandIn.setTraffic(Host.EMAIL, 1L << 30, 256L << 20);
        final MainActivity main = ShellHost.launchBound().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_me);
        Host.waitFor("the Me tab", () -> shown(main, MeFragment.class) != null && shown(main, MeFragment.class).isVisible());
        final View me = shown(main, MeFragment.class).getView();
        Host.waitFor("the traffic from the relay", () -> "256 MB / 1 GB".contentEquals(((TextView) me.findViewById(R.id.txtTraffic)).getText()));
        assertEquals("Ann", ((TextView) me.findViewById(R.id.txtNickname)).getText().toString());
        assertEquals(Host.EMAIL, ((TextView) me.findViewById(R.id.txtEmail)).getText().toString());
        int[] rows = {R.id.toggleGeneralSetting, R.id.toggleMessageCall, R.id.toggleNotificationSetting, R.id.toggleAbout};
        Class<?>[] screens = {GeneralSettingActivity.class, MessageCallActivity.class, NotificationSettingActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        navigation.setSelectedItemId(R.id.navigation_pc);
        Host.waitFor("the PC tab", () -> !shown(main, MeFragment.class).isVisible());
    }

    @Test
    public void intentCommands() {
        AccountInfo account = Host.storeAccount();
        ShellHost.wifi();
        ShellHost.pair(account);
        RelayStandIn.setVersionInfo(version(false));
        ActivityController<MainActivity> controller = ShellHost.launchBound();
        final MainActivity main = controller.get();
        Host.waitFor("the version from the relay", () -> SettingManager.getInstance().getNewVersionInfo() != null);

        controller.newIntent(new Intent().putExtra(MainActivity.ACTION_NEW_VERSION, true));
        Host.waitFor("the update dialog", () -> shown(main, NewVersionDialog.class) != null);
        assertEquals("1.2.0.0", ((TextView) shown(main, NewVersionDialog.class).getView().findViewById(R.id.tv_version_number)).getText().toString());
        assertFalse(SettingManager.getInstance().getNewVersionInfo().isRemind());

        controller.newIntent(new Intent().putExtra(MainActivity.ACTION_SHOW_CHAT, true).putExtra(MainActivity.KEY_CHAT_ID, "another-pc"));
        assertNull(shadowOf(main).getNextStartedActivity());
        controller.newIntent(new Intent().putExtra(MainActivity.ACTION_SHOW_CHAT, true).putExtra(MainActivity.KEY_CHAT_ID, PcStandIn.uniqueId()));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(PcStandIn.uniqueId(), ((ClientInfo) chat.getParcelableExtra("key_client_info")).getUniqueId());

        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a note");
        controller.newIntent(new Intent().putExtra(MainActivity.ACTION_SHARE_CONTENT, true)
                .putExtra(MainActivity.ACTION_SHARE_CONTENT + "_Intent", shared));
        Host.waitFor("the share dialog", () -> shown(main, ShareDialog.class) != null);

        controller.newIntent(new Intent().putExtra(MainActivity.ACTION_TO_LOGIN, true));
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        controller.newIntent(new Intent().putExtra(MainActivity.ACTION_QUIT, true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void mandatoryUpdateFromRelayWithholdsBusiness() throws Exception {
        Host.storeAccount();
        ShellHost.wifi();
        while (RelayStandIn.pollReceived(0) != null) {
            // earlier tests' packages
        }
        RelayStandIn.setVersionInfo(version(true));
        // The core starts business on its own (a token is stored); the relay's answer ends the
        // setup chain before Verify and stops the core.
        ShellHost.core();
        Host.waitFor("the version from the relay", () -> SettingManager.getInstance().getNewVersionInfo() != null
                && shadowOf(Host.app()).getBroadcastIntents().size() == 2);
        assertTrue(SettingManager.getInstance().getNewVersionInfo().isMandatory());
        assertEquals(CrossProcessReceiver.ACTION_STOP_CORE_PROCESS, shadowOf(Host.app()).getBroadcastIntents().get(1).getAction());
        assertEquals(ServerEntityType.VersionCheck, RelayStandIn.pollReceived(5000).getType());
        assertNull(RelayStandIn.pollReceived(500));

        // The user opens the app: the gate keeps business off and shows the update, with no
        // permission check; its only way out is Exit.
        final MainActivity main = ShellHost.launch().get();
        Host.waitFor("the update dialog", () -> shown(main, NewVersionDialog.class) != null);
        assertNull(shown(main, PermissionPromotDialog.class));
        assertNull(RelayStandIn.pollReceived(500));
        TextView exit = shown(main, NewVersionDialog.class).getView().findViewById(R.id.btn_cancel);
        assertEquals(main.getString(R.string.btn_exit_app), exit.getText().toString());
        exit.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissionsThenNotificationAccess() {
        Host.storeAccount();
        final MainActivity main = ShellHost.launchBound().get();
        Host.waitFor("the permission explanation", () -> shown(main, PermissionPromotDialog.class) != null);
        assertFalse(Host.app().isFirstCheckPermission());
        shown(main, PermissionPromotDialog.class).getView().findViewById(R.id.btnOK).performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(main).getNextStartedActivityForResult(); // the system's permission request
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_SMS));

        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(Host.app()).grantPermissions(asked);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, granted);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        assertEquals(MainActivity.REQUEST_ENABLE_NOTIFICATION, settings.requestCode);
        assertFalse(Host.app().isRequestNotificationPermission());
    }

    @Test
    public void pcRowShowsNameStateAndLatestMessage() {
        AccountInfo account = Host.storeAccount();
        ShellHost.wifi();
        ShellHost.pair(account);
        final MainActivity main = ShellHost.launchBound().visible().get();
        Host.waitFor("the LAN link", () -> SocketManager.getInstance().getStatus(true) == SocketStatus.Connected);
        final ListView list = main.findViewById(R.id.lstPairedPC);
        Host.waitFor("the row", () -> list.getChildCount() == 1);
        final View row = list.getChildAt(0);
        assertEquals(main.getString(R.string.who_device, PcStandIn.NAME), ((TextView) row.findViewById(R.id.txtWhoDevice)).getText().toString());
        Host.waitFor("the local state", () -> shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.imgConnectStatus)).getDrawable())
                .getCreatedFromResId() == R.drawable.local_connection);

        // The network-status guide: once, closed by its button.
        assertFalse(Host.app().isShowNetworkStatusGuide());
        final android.view.ViewGroup content = main.findViewById(android.R.id.content);
        View guide = content.getChildAt(content.getChildCount() - 1);
        assertTrue(guide instanceof GuideView);
        guide.findViewById(R.id.btnClose).performClick();
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof GuideView);

        PcStandIn.send(ClientEntityType.SendToDevice, MessageProto.MessageEntity.newBuilder()
                .setType(MessageProto.MessageType.Text).setContent("hello phone").setDatetime(System.currentTimeMillis()).build());
        Host.waitFor("the latest message", () -> "hello phone".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.txtLatestMessage)).getText()));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.txtMessageTime)).getText().toString().matches("\\d\\d:\\d\\d"));

        PcStandIn.dropConnection();
        Host.waitFor("the cloud state", () -> shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.imgConnectStatus)).getDrawable())
                .getCreatedFromResId() == R.drawable.img_cloud);
    }
}

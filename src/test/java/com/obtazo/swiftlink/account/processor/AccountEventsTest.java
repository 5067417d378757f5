package com.obtazo.swiftlink.account.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.activity.SignInActivity;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.settings.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.relay.RelayStandIn;
import standin.web.WebApi;
import standin.web.WebStandIn;

/** Job 16 in a core run: GetAccountInfo, and the relay's AccountInfoChanged, AccountKeyChanged and ForceLogoff. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class AccountEventsTest {

    /** As on a device: MainActivity's task is alive and the UI process is in front. */
    public static void uiInFront() {
        ActivityManager am = (ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
        processes.add(new ActivityManager.RunningAppProcessInfo(Host.app().getPackageName(), Process.myPid() + 1, null));
        processes.get(1).importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(processes);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = Host.launcher().getComponent();
        shadowOf(am).setTasks(Arrays.asList(task));
    }

    /** After LOGOFF: the account is gone and MainActivity, brought back with To_Login, opens sign-in. */
    public static void assertBackToSignIn(ActivityController<MainActivity> main) {
        Host.waitFor("MainActivity to login", () -> {
            Intent next = shadowOf(Host.app()).peekNextStartedActivity();
            return next != null && next.getBooleanExtra(MainActivity.ACTION_TO_LOGIN, false);
        });
        main.newIntent(shadowOf(Host.app()).getNextStartedActivity());
        Intent signIn = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertFalse(Host.app().isLogin());
        assertNull(AccountManager.getInstance().getAccountInfo());
    }

    @Test
    public void accountEventsFromRelay() {
        AccountInfo stored = Host.storeAccount();
        WebStandIn.setTraffic(Host.EMAIL, 5000, 1234);
        ActivityController<MainActivity> main = Host.launchBound();
        uiInFront();
        // GetAccountInfo follows Verify when the relay link comes up. The main looper's clock moves on
        // meanwhile, so the link's 10 s request time-out (RequestRepository) can send again as on a device.
        Host.waitFor("GetAccountInfo", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return AccountManager.getInstance().getAccountInfo().getUsedTrafficData() == 1234;
        });
        main.get().findViewById(R.id.navigation_me).performClick();
        Host.waitFor("the Me tab", () -> main.get().findViewById(R.id.txtNickname) != null);

        WebApi.Account account = WebStandIn.accountByToken(stored.getAccessToken());
        account.nickname = "Relay Name";
        RelayStandIn.pushAccountInfoChanged(account.id);
        TextView nickname = main.get().findViewById(R.id.txtNickname);
        Host.waitFor("AccountInfoChanged", () -> "Relay Name".equals(nickname.getText().toString()));
        assertEquals("Relay Name", AccountManager.getInstance().getNickname());

        byte[] key = RelayStandIn.pushAccountKeyChanged(account.id);
        Host.waitFor("AccountKeyChanged", () -> Arrays.equals(key, SettingManager.getInstance().getAccountKey()));

        RelayStandIn.pushForceLogoff(account.id);
        assertBackToSignIn(main);
    }
}

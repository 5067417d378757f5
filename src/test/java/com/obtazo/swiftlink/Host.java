package com.obtazo.swiftlink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.coreprocess.RemoteCoreService;
import com.obtazo.swiftlink.server.APShareWebServer;
import com.obtazo.swiftlink.util.JsonConvert;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.pc.PcStandIn;
import standin.relay.RelayStandIn;
import standin.web.WebStandIn;

/** What the tests share: the stand-ins, waiting on the app's threads, and the two roles' starts. */
public final class Host {
    public static final String EMAIL = "user@mail.example";
    public static final String PASSWORD = "secret123";

    private Host() {
    }

    public static void startStandIns() {
        WebStandIn.start();
        RelayStandIn.start();
        PcStandIn.start();
    }

    /** Runs the main looper until the condition holds; the app's workers run meanwhile. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static APShareApplication app() {
        return (APShareApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Core run: an account of the web stand-in, signed in through the app's own web call and
     * stored by the core-side AccountManager, as after a login on a device.
     */
    public static AccountInfo storeAccount() {
        startStandIns();
        WebStandIn.addAccount(EMAIL, PASSWORD);
        String login = "{\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\",\"unique_id\":\""
                + app().getPhoneIdentity() + "\"}";
        AccountInfo info = JsonConvert.fromJson(APShareWebServer.login(login).mServerResponse.mJsonResult, AccountInfo.class);
        info.setEmail(EMAIL);
        AccountManager.getInstance().setAccountInfo(info);
        app().setShowTour(false);
        app().setIsLogin(true);
        return info;
    }

    /** Core run: the launcher starts MainActivity, which binds the real RemoteCoreService. */
    public static ActivityController<MainActivity> launchBound() {
        RemoteCoreService service = Robolectric.buildService(RemoteCoreService.class).create().get();
        Intent bind = new Intent(app(), RemoteCoreService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), RemoteCoreService.class), service.onBind(bind));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        waitFor("the core connection", () -> main.get().findViewById(R.id.main_content).getVisibility() == android.view.View.VISIBLE);
        return main;
    }

    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), MainActivity.class);
    }
}

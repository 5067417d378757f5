package com.obtazo.swiftlink.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.account.processor.AccountEventsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.web.WebStandIn;

/** Job 12 in a core run: account settings from the Me tab, sign out, back to sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class SignOutTest {

    @Test
    public void signOutFromAccountSettings() {
        AccountInfo stored = Host.storeAccount();
        ActivityController<MainActivity> main = Host.launchBound();
        AccountEventsTest.uiInFront();
        main.get().findViewById(R.id.navigation_me).performClick();
        Host.waitFor("the Me tab", () -> main.get().findViewById(R.id.toggleAccountSetting) != null
                && main.get().findViewById(R.id.toggleAccountSetting).isShown());
        main.get().findViewById(R.id.toggleAccountSetting).performClick();
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals(Host.EMAIL, ((TextView) settings.findViewById(R.id.toggleEmail).findViewById(R.id.txtHint)).getText().toString());

        settings.findViewById(R.id.toggleSignOut).performClick();
        Host.waitFor("the logout call", () -> WebStandIn.accountByToken(stored.getAccessToken()) == null);
        AccountEventsTest.assertBackToSignIn(main);
    }
}

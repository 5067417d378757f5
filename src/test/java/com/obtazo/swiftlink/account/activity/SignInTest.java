package com.obtazo.swiftlink.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.settings.activity.PrivacyActivity;
import com.obtazo.swiftlink.settings.activity.TermsActivity;
import com.obtazo.swiftlink.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import standin.web.WebApi;
import standin.web.WebStandIn;

/** Jobs 8-11 in a UI run: sign in by email or a third party, sign up, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        WebStandIn.start();
        Host.app().setShowTour(false);
    }

    /** The launcher, not signed in, opens the sign-in screen for its result. */
    private static SignInActivity signInScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T startedFrom(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) {
        Host.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emailSignIn() {
        WebStandIn.addAccount(Host.EMAIL, Host.PASSWORD);
        SignInActivity signIn = signInScreen();

        type(signIn, R.id.email, Host.EMAIL);
        signIn.findViewById(R.id.btnSignin).performClick();
        assertEquals(signIn.getString(R.string.input_required_info), ((EditText) signIn.findViewById(R.id.password)).getError());

        type(signIn, R.id.password, "wrong-password");
        signIn.findViewById(R.id.btnSignin).performClick();
        waitForToast(signIn.getString(R.string.error_invalid_password_or_account));
        assertFalse(signIn.isFinishing());

        type(signIn, R.id.password, Host.PASSWORD);
        signIn.findViewById(R.id.btnSignin).performClick();
        Host.waitFor("sign-in result", signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        WebApi.Account account = WebStandIn.accountByToken(AccountManager.getInstance().getAccessToken());
        assertEquals(Host.EMAIL, AccountManager.getInstance().getEmail());
        assertEquals(account.totalTraffic, AccountManager.getInstance().getAccountInfo().getTotalTrafficData());
        // Job 49: the session and the login event reach the analytics SDK (its stand-in logs each call).
        List<String> analytics = ShadowLog.getLogsForTag("MobclickAgent").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(analytics.contains("onResume " + SignInActivity.class.getName()));
        assertTrue(analytics.contains("onEvent Login {Type=Mail, Channel Type=official}"));
    }

    @Test
    public void thirdPartySignIn() {
        SignInActivity cancelled = signInScreen();
        cancelled.findViewById(R.id.imgQQ).performClick();
        waitForToast(cancelled.getString(R.string.error_auth_cancel));

        String[][] platforms = {{"weixin", "wechat"}, {"sina", "weibo"}, {"qq", "qq"}, {"facebook", "facebook"},
                {"twitter", "twitter"}};
        int[] icons = {R.id.imgWeChat, R.id.imgWeiBo, R.id.imgQQ, R.id.imgFacebook, R.id.imgTwitter};
        for (int i = 0; i < icons.length; i++) {
            String identity = "tester-" + platforms[i][0];
            System.setProperty("umeng.test." + platforms[i][0], identity);
            SignInActivity signIn = signInScreen();
            signIn.findViewById(icons[i]).performClick();
            Host.waitFor(platforms[i][1] + " sign-in", signIn::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
            WebApi.Account account = WebStandIn.accountByToken(AccountManager.getInstance().getAccessToken());
            assertEquals(platforms[i][1], account.consumer);
            assertEquals(identity, account.thirdPartyId);
            assertEquals(identity, AccountManager.getInstance().getNickname());
        }

        // Google: play-services-auth builds the sign-in intent; the hub it opens needs Google Play services.
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.imgGoogle).performClick();
        Intent google = shadowOf(signIn).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                google.getComponent().getClassName());
    }

    @Test
    public void signUpWithTermsAndPrivacy() {
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.txtSignUp).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivityForResult().intent;
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();

        signUp.findViewById(R.id.txtTerms).performClick();
        TermsActivity terms = startedFrom(signUp, TermsActivity.class);
        assertEquals(Constants.WEB_TERMS, shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        signUp.findViewById(R.id.txtPrivacy).performClick();
        PrivacyActivity privacy = startedFrom(signUp, PrivacyActivity.class);
        assertEquals(Constants.WEB_PRIVACY, shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());

        WebStandIn.addAccount("taken@mail.example", Host.PASSWORD);
        type(signUp, R.id.edtEmail, "taken@mail.example");
        type(signUp, R.id.edtPassword, Host.PASSWORD);
        signUp.findViewById(R.id.btnSignup).performClick();
        waitForToast(signUp.getString(R.string.error_account_already_exist));

        String email = "new@mail.example";
        type(signUp, R.id.edtEmail, email);
        signUp.findViewById(R.id.btnSignup).performClick();
        Host.waitFor("the verify dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[verify]", WebStandIn.mailsTo(email).toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("sign-up result", signUp::isFinishing);

        shadowOf(signIn).receiveResult(intent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        assertEquals(email, ((TextView) signIn.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void forgotPassword() {
        WebStandIn.addAccount("forgot@mail.example", Host.PASSWORD);
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.txtForgetPassword).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivityForResult().intent;
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, intent).setup().get();

        forget.findViewById(R.id.btnReset).performClick();
        assertEquals(forget.getString(R.string.invalid_email), ((EditText) forget.findViewById(R.id.edtEmail)).getError());
        assertTrue(forget.findViewById(R.id.btnReset).isEnabled());

        type(forget, R.id.edtEmail, "forgot@mail.example");
        forget.findViewById(R.id.btnReset).performClick();
        waitForToast(forget.getString(R.string.reset_success));
        assertEquals("[reset]", WebStandIn.mailsTo("forgot@mail.example").toString());
        assertFalse(forget.findViewById(R.id.btnReset).isEnabled());

        // Back to the sign-in screen, which stays open for a sign-in with the mailed password.
        forget.onBackPressed();
        shadowOf(signIn).receiveResult(intent, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        assertFalse(signIn.isFinishing());
    }
}

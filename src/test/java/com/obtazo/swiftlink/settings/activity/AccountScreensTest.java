package com.obtazo.swiftlink.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.account.entity.QQOAuthInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import standin.web.WebApi;
import standin.web.WebStandIn;

/**
 * Jobs 13-15 in a UI run: the account screens over HTTP, signed in through the app's own
 * calls as SignInActivity makes them (the UI process holds the account until the core takes it).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() {
        WebStandIn.start();
    }

    private static WebApi.Account signIn(String email) throws Exception {
        WebStandIn.addAccount(email, Host.PASSWORD);
        AccountManager.login(email, Host.PASSWORD);
        AccountManager.getProfile();
        return WebStandIn.accountByEmail(email);
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) {
        Host.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A PNG file as the image picker hands it back. */
    static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    static Intent picked(File file) {
        return new Intent().putExtra("selected_files", new ArrayList<File>(Arrays.asList(file)));
    }

    @Test
    public void bindEmailFromAccountSettings() throws Exception {
        QQOAuthInfo qq = new QQOAuthInfo();
        qq.setAccessToken("qq-token");
        qq.setUseId("qq-user");
        qq.setNickname("qq-user");
        AccountManager.oauthLogin(qq);
        // MeFragment opens account settings with the account under this key.
        Intent settingsIntent = new Intent(Host.app(), AccountSettingActivity.class)
                .putExtra(AccountInfo.class.toString(), AccountManager.getInstance().getAccountInfo());
        AccountSettingActivity settings = build(AccountSettingActivity.class, settingsIntent);
        assertFalse(settings.findViewById(R.id.toggleChangePassword).isEnabled());
        settings.findViewById(R.id.toggleEmail).findViewById(R.id.btn_right).performClick();
        BindMailActivity bind = build(BindMailActivity.class, shadowOf(settings).getNextStartedActivity());

        type(bind, R.id.edtEmail, "bound@mail.example");
        type(bind, R.id.edtPassword, "short");
        bind.findViewById(R.id.btnBind).performClick();
        assertEquals(bind.getString(R.string.invalid_password_length), ((EditText) bind.findViewById(R.id.edtPassword)).getError());

        type(bind, R.id.edtPassword, Host.PASSWORD);
        bind.findViewById(R.id.btnBind).performClick();
        Host.waitFor("the resend panel", () -> bind.findViewById(R.id.layoutResendBind).getVisibility() == View.VISIBLE);
        assertFalse(bind.findViewById(R.id.btnRebind).isEnabled());
        WebApi.Account account = WebStandIn.accountByToken(AccountManager.getInstance().getAccessToken());
        assertEquals("bound@mail.example", account.email);
        assertEquals("[verify]", WebStandIn.mailsTo("bound@mail.example").toString());
    }

    @Test
    public void changePassword() throws Exception {
        WebApi.Account account = signIn("change@mail.example");
        String oldToken = AccountManager.getInstance().getAccessToken();
        ChangePasswordActivity change = build(ChangePasswordActivity.class, new Intent());

        type(change, R.id.edtOldPassword, "not-the-password");
        type(change, R.id.edtNewPassword, "newsecret1");
        change.findViewById(R.id.btnReset).performClick();
        waitForToast(change.getString(R.string.error_invalid_old_password));

        type(change, R.id.edtOldPassword, Host.PASSWORD);
        change.findViewById(R.id.btnReset).performClick();
        Host.waitFor("the screen to close", change::isFinishing);
        assertEquals("newsecret1", account.password);
        // Signed in again with the new password.
        assertNotEquals(oldToken, AccountManager.getInstance().getAccessToken());
        assertEquals(account, WebStandIn.accountByToken(AccountManager.getInstance().getAccessToken()));
    }

    @Test
    public void profileAvatarAndNickname() throws Exception {
        WebApi.Account account = signIn("profile@mail.example");
        ProfileActivity profile = build(ProfileActivity.class, new Intent());

        profile.findViewById(R.id.toggleAvatar).performClick();
        Host.waitFor("the avatar dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlbum).performClick();
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, picked(png(new File(Host.app().getCacheDir(), "photo.png"))));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app writes its output where the app asked.
        png(new File(Environment.getExternalStorageDirectory(), "avatar.png"));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        Host.waitFor("the avatar upload", () -> AccountManager.getInstance().getAvatar() != null);
        assertEquals(account.avatar, AccountManager.getInstance().getAvatar());

        profile.findViewById(R.id.toggleNickname).performClick();
        Intent nicknameIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        NicknameActivity nickname = build(NicknameActivity.class, nicknameIntent);
        View save = nickname.findViewById(R.id.btn_right);
        assertFalse(save.isEnabled());
        type(nickname, R.id.editTxtContent, "New Name");
        assertTrue(save.isEnabled());
        save.performClick();
        Host.waitFor("the nickname reply", nickname::isFinishing);
        assertEquals("New Name", account.nickname);
        shadowOf(profile).receiveResult(nicknameIntent, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        assertEquals("New Name", ((TextView) profile.findViewById(R.id.toggleNickname).findViewById(R.id.txtHint)).getText().toString());
    }
}

package com.obtazo.swiftlink.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ShellHost;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.settings.activity.AboutActivity;
import com.obtazo.swiftlink.settings.activity.GeneralSettingActivity;
import com.obtazo.swiftlink.settings.activity.MessageCallActivity;
import com.obtazo.swiftlink.settings.activity.PrivacyActivity;
import com.obtazo.swiftlink.settings.activity.TermsActivity;
import com.obtazo.swiftlink.ui.NewVersionDialog;
import com.obtazo.swiftlink.ui.ToggleItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.web.WebStandIn;

/** Core runs of the settings screens the Me tab opens: About (17), general (19), messages and calls (20). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class SettingsTest {

    @After
    public void signOff() {
        ShellHost.signOff();
    }

    /** Signed in with the core's business started, which opens the account's settings. */
    private static AccountInfo signedIn() {
        AccountInfo account = Host.storeAccount();
        ShellHost.launchBound();
        return account;
    }

    /** The settings as the core reads them back from storage when it starts again. */
    private static void restartSettings(AccountInfo account) {
        SettingManager.getInstance().stop();
        SettingManager.getInstance().start(Host.app(), account.getAccountId());
    }

    private static void flip(ToggleItem item) {
        item.findViewById(R.id.switchEnable).performClick();
    }

    @Test
    public void generalSettings() {
        AccountInfo account = signedIn();
        GeneralSettingActivity screen = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        ToggleItem autoDownload = screen.findViewById(R.id.toggleEnableAutoDownload);
        ToggleItem clipboard = screen.findViewById(R.id.toggleEnableSyncClipboard);
        assertTrue(autoDownload.isToggled());
        assertFalse(clipboard.isToggled());
        flip(autoDownload);
        flip(clipboard);
        restartSettings(account);
        assertFalse(SettingManager.getInstance().isEnableAutoDownload());
        assertTrue(SettingManager.getInstance().isEnableSyncClipboard());

        screen.findViewById(R.id.toggleDownloadPath).performClick();
        Intent folder = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, folder.getAction());
        assertEquals(Uri.fromFile(new java.io.File(SettingManager.getInstance().getDownloadPath())), folder.getData());
    }

    @Test
    public void messageAndCallMirroring() {
        AccountInfo account = signedIn();
        MessageCallActivity screen = Robolectric.buildActivity(MessageCallActivity.class).setup().get();
        ToggleItem sms = screen.findViewById(R.id.toggleEnableSMS);
        ToggleItem calls = screen.findViewById(R.id.toggleEnablePhoneCall);
        assertTrue(sms.isToggled() && calls.isToggled());
        flip(sms);
        restartSettings(account);
        assertFalse(SettingManager.getInstance().isEnableSMSNotification());
        assertTrue(SettingManager.getInstance().isEnablePhoneCallNotification());
        flip(calls);
        assertFalse(SettingManager.getInstance().isEnablePhoneCallNotification());
    }

    @Test
    public void aboutChecksForUpdateAndOpensPages() {
        signedIn();
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name) + " 1.1.17.0",
                ((TextView) about.findViewById(R.id.txtVersionName)).getText().toString());

        // No newer version on the web API.
        about.findViewById(R.id.toggleCheckUpdate).performClick();
        final String latest = about.getString(R.string.new_version_unavailable);
        Host.waitFor("the up-to-date toast", () -> latest.equals(ShadowToast.getTextOfLatestToast()));

        WebStandIn.setNewVersion("1.2.0.0", "Faster links", false, new byte[]{1, 2, 3});
        about.findViewById(R.id.toggleCheckUpdate).performClick();
        Host.waitFor("the update dialog", () -> dialog(about) != null);
        assertEquals("1.2.0.0", ((TextView) dialog(about).getView().findViewById(R.id.tv_version_number)).getText().toString());
        assertEquals("1.2.0.0", SettingManager.getInstance().getNewVersionInfo().getVersion());
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog(about).getView().findViewById(R.id.btn_ok).performClick();
        final DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        Host.waitFor("the package download", () -> shadowOf(downloads).getRequestCount() == 1);
        android.database.Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals(SettingManager.getInstance().getNewVersionInfo().getDownloadUrl(),
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));

        about.findViewById(R.id.toggleRate).performClick();
        assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.txtTerms).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.txtPrivacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.toggleShare).performClick();
        boolean shared = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            shared |= item.msg.equals("onEvent Share_with_Sina");
        }
        assertTrue(shared);
    }

    private static NewVersionDialog dialog(AboutActivity about) {
        for (Fragment f : about.getFragmentManager().getFragments()) {
            if (f instanceof NewVersionDialog) {
                return (NewVersionDialog) f;
            }
        }
        return null;
    }
}

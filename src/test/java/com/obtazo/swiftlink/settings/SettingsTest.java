package com.obtazo.swiftlink.settings;

import static com.obtazo.swiftlink.ShellHost.fragment;
import static com.obtazo.swiftlink.ShellHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ShellHost;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.web.WebStandIn;

/** Core runs of the settings screens the Me tab opens: About (17), general (19), messages and calls (20). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class SettingsTest {
    private String mAccountId;

    @After
    public void signOff() {
        ShellHost.signOff();
    }

    /** Signed in, with the core's business started, which opens the account's settings. */
    private <T extends Activity> T open(Class<T> screen) {
        mAccountId = Host.storeAccount().getAccountId();
        ShellHost.launchBound();
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Flips a switch, then reads the settings back from storage as a restarted core does. */
    private SettingManager flip(Activity screen, int toggle) {
        screen.findViewById(toggle).findViewById(R.id.switchEnable).performClick();
        SettingManager.getInstance().stop();
        SettingManager.getInstance().start(Host.app(), mAccountId);
        return SettingManager.getInstance();
    }

    @Test
    public void generalSettings() {
        GeneralSettingActivity screen = open(GeneralSettingActivity.class);
        assertTrue(((ToggleItem) screen.findViewById(R.id.toggleEnableAutoDownload)).isToggled());
        assertFalse(((ToggleItem) screen.findViewById(R.id.toggleEnableSyncClipboard)).isToggled());
        assertFalse(flip(screen, R.id.toggleEnableAutoDownload).isEnableAutoDownload());
        assertTrue(flip(screen, R.id.toggleEnableSyncClipboard).isEnableSyncClipboard());
        screen.findViewById(R.id.toggleDownloadPath).performClick();
        Intent folder = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(SettingManager.getInstance().getDownloadPath())), folder.getData());
    }

    @Test
    public void messageAndCallMirroring() {
        MessageCallActivity screen = open(MessageCallActivity.class);
        assertTrue(((ToggleItem) screen.findViewById(R.id.toggleEnableSMS)).isToggled());
        assertFalse(flip(screen, R.id.toggleEnableSMS).isEnableSMSNotification());
        assertTrue(SettingManager.getInstance().isEnablePhoneCallNotification());
        assertFalse(flip(screen, R.id.toggleEnablePhoneCall).isEnablePhoneCallNotification());
    }

    @Test
    public void aboutChecksForUpdateAndOpensPages() {
        final AboutActivity about = open(AboutActivity.class);
        assertEquals(about.getString(R.string.app_name) + " 1.1.17.0", text(about.getWindow().getDecorView(), R.id.txtVersionName));
        about.findViewById(R.id.toggleCheckUpdate).performClick();
        Host.waitFor("the up-to-date toast", () -> about.getString(R.string.new_version_unavailable).equals(ShadowToast.getTextOfLatestToast()));

        // The web API offers a newer version: its dialog, then the package download.
        WebStandIn.setNewVersion("1.2.0.0", "Faster links", false, new byte[]{1, 2, 3});
        about.findViewById(R.id.toggleCheckUpdate).performClick();
        Host.waitFor("the update dialog", () -> fragment(about, NewVersionDialog.class) != null);
        assertEquals("1.2.0.0", text(fragment(about, NewVersionDialog.class).getView(), R.id.tv_version_number));
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fragment(about, NewVersionDialog.class).getView().findViewById(R.id.btn_ok).performClick();
        final DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        Host.waitFor("the package download", () -> shadowOf(downloads).getRequestCount() == 1);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals(SettingManager.getInstance().getNewVersionInfo().getDownloadUrl(),
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));

        // Left while a check is pending: its dialog waits for the screen's return.
        ActivityController<AboutActivity> left = Robolectric.buildActivity(AboutActivity.class).setup();
        left.get().findViewById(R.id.toggleCheckUpdate).performClick();
        left.pause().saveInstanceState(new Bundle()).stop();
        Host.waitFor("the update dialog to be added", () -> fragment(left.get(), NewVersionDialog.class) != null);
        left.start().resume();
        assertTrue(fragment(left.get(), NewVersionDialog.class).getDialog().isShowing());
        left.recreate(); // rotated: the dialog comes back with its version
        assertEquals("1.2.0.0", text(fragment(left.get(), NewVersionDialog.class).getView(), R.id.tv_version_number));

        about.findViewById(R.id.toggleRate).performClick();
        assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.txtTerms).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.txtPrivacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.toggleShare).performClick();
        assertEquals("onEvent Share_with_Sina", ShadowLog.getLogsForTag("MobclickAgent").get(ShadowLog.getLogsForTag("MobclickAgent").size() - 1).msg);
    }
}

package com.obtazo.swiftlink.notification;

import static com.obtazo.swiftlink.ShellHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ShellHost;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.notification.entity.NotificationAppFilter;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.settings.activity.NotificationFilterActivity;
import com.obtazo.swiftlink.settings.activity.NotificationSettingActivity;
import com.obtazo.swiftlink.ui.ToggleItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 21 (notification settings and the per-app filter list) and NotificationFilter's rules, in core runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class NotificationSettingsTest {
    private static final String CHAT = "com.chat.app";

    @After
    public void signOff() {
        ShellHost.signOff();
    }

    private static StatusBarNotification posted(String pkg, int id, String tag, String title, CharSequence text, long when) {
        Notification n = new Notification.Builder(Host.app()).setSmallIcon(R.mipmap.icon_app_notification)
                .setContentTitle(title).setContentText(text).setWhen(when).build();
        return new StatusBarNotification(pkg, pkg, id, tag, Process.myUid(), 0, 0, n, Process.myUserHandle(), when);
    }

    @Test
    public void settingsAndPerAppFilterList() {
        AccountInfo account = Host.storeAccount();
        ShellHost.wifi();
        ShellHost.pair(account);
        ShellHost.launchBound();
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = CHAT;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(Host.app().getPackageManager()).installPackage(chat);
        Bitmap layer = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
        shadowOf(Host.app().getPackageManager()).setUnbadgedApplicationIcon(CHAT, new AdaptiveIconDrawable(
                new BitmapDrawable(Host.app().getResources(), layer), new BitmapDrawable(Host.app().getResources(), layer)));

        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        ToggleItem mirror = screen.findViewById(R.id.toggleEnableNotification);
        ToggleItem onlyWifi = screen.findViewById(R.id.toggleOnlyWifi);
        assertTrue(mirror.isToggled());
        assertTrue("asks for notification access", ShadowDialog.getLatestDialog().isShowing());
        onlyWifi.findViewById(R.id.switchEnable).performClick();
        assertTrue(SettingManager.getInstance().isNotificationOnlyWifi());
        screen.findViewById(R.id.toggleSendTestNotification).performClick();
        assertNotNull(shadowOf((android.app.NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));

        // A mirrored notification puts its app on the list; unchecking it stops the app's mirroring.
        Robolectric.buildService(NotificationMonitorService.class).create().get()
                .onNotificationPosted(posted(CHAT, 1, null, "Bob", "Lunch?", System.currentTimeMillis()));
        screen.findViewById(R.id.toggleAppSetting).performClick();
        NotificationFilterActivity apps = Robolectric.buildActivity(NotificationFilterActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView rows = apps.findViewById(R.id.list_view);
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getChildCount());
        assertEquals("Chat", text(rows.getChildAt(0), R.id.tv_app_name));
        // The app's adaptive icon, cropped to the 36 dp view, in place of the 48 px placeholder.
        ImageView icon = rows.getChildAt(0).findViewById(R.id.iv_icon);
        Host.waitFor("the app's icon", () -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 36);
        CheckBox mirrored = rows.getChildAt(0).findViewById(R.id.cbx);
        assertTrue(mirrored.isChecked());
        mirrored.performClick();
        assertFalse(new NotificationFilter().needSend(posted(CHAT, 2, null, "Bob", "Still there?", System.currentTimeMillis())));

        mirror.findViewById(R.id.switchEnable).performClick();
        assertFalse(SettingManager.getInstance().isEnableNotificationMirror());
        assertFalse(onlyWifi.isEnabled());
    }

    @Test
    public void filterRules() {
        AccountInfo account = Host.storeAccount();
        SettingManager.getInstance().start(Host.app(), account.getAccountId());
        NotificationFilter filter = new NotificationFilter();
        long t = System.currentTimeMillis();
        assertFalse("no title", filter.needSend(posted(CHAT, 1, null, null, "text", t)));
        assertFalse("system package", filter.needSend(posted("com.android.systemui", 1, null, "T", "text", t)));
        assertFalse("phone app", filter.needSend(posted("com.android.dialer", 1, null, "T", "text", t)));
        StatusBarNotification progress = posted("com.files.app", 1, null, "Copying", "3 files", t);
        progress.getNotification().extras.putInt(Notification.EXTRA_PROGRESS_MAX, 100);
        assertFalse("progress", filter.needSend(progress));
        assertFalse("WhatsApp summary", filter.needSend(posted(NotificationManager.PACKAGE_WHATSAPP, 1, null, "Ann", "hi", t)));
        assertTrue(filter.needSend(posted(NotificationManager.PACKAGE_WHATSAPP, 1, "chat", "Ann", "hi", t)));
        // Weibo updates under one key pass only when the (here styled) text has changed.
        assertTrue(filter.needSend(posted(NotificationManager.PACKAGE_SINA_WEIBO, 1, null, "Weibo", new SpannableString("A"), t)));
        assertTrue(filter.needSend(posted(NotificationManager.PACKAGE_SINA_WEIBO, 1, null, "Weibo", new SpannableString("B"), t + 1000)));
        assertFalse("same Weibo text", filter.needSend(posted(NotificationManager.PACKAGE_SINA_WEIBO, 1, null, "Weibo", new SpannableString("B"), t + 5000)));

        assertTrue(filter.needSend(posted(CHAT, 1, null, "Bob", "Lunch?", t)));
        assertFalse("within 300 ms of the app's last", filter.needSend(posted(CHAT, 2, null, "Bob", "At one", t + 300)));
        assertTrue(filter.needSend(posted(CHAT, 2, null, "Bob", "At one", t + 301)));
        assertFalse("same text within 2 s", filter.needSend(posted(CHAT, 1, null, "Bob", "Lunch?", t + 1000)));
        assertTrue(filter.needSend(posted(CHAT, 1, null, "Bob", "Lunch?", t + 3000)));

        assertTrue(SettingManager.getInstance().getNotificationAppFilters().contains(new NotificationAppFilter(CHAT, null)));
        SettingManager.getInstance().filterAppNotification(CHAT, true);
        assertFalse("filtered by the user", filter.needSend(posted(CHAT, 3, null, "Bob", "Dinner?", t + 5000)));
    }
}

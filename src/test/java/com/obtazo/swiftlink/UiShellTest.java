package com.obtazo.swiftlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.obtazo.swiftlink.coreprocess.CrossProcessReceiver;
import com.obtazo.swiftlink.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** UI-process runs: exit from the notification (7), the no-permission notification (6). */
@RunWith(RobolectricTestRunner.class)
public class UiShellTest {

    @Test
    public void exitFromNotificationAsksThenExits() {
        Host.app().sendBroadcast(new Intent(CrossProcessReceiver.ACTION_EXIT).setPackage(Host.app().getPackageName()));
        ShadowLooper.idleMainLooper();
        Intent ask = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(ExitDialogActivity.class.getName(), ask.getComponent().getClassName());

        ExitDialogActivity dialog = Robolectric.buildActivity(ExitDialogActivity.class, ask).setup().get();
        dialog.findViewById(R.id.cbNotAskAgain).performClick();
        dialog.findViewById(R.id.btnExit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isFinishing());
        assertFalse(Host.app().isShowExitDialog());
        // With no MainActivity task left, exitApp ends the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noPermissionNotificationOpensRequest() {
        AppUtil.sendNoPermissionNotification(Host.app(), Manifest.permission.READ_CONTACTS);
        Notification shown = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertEquals(Host.app().getString(R.string.no_permission_for_operation), shadowOf(shown).getContentTitle().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();

        // Never asked or "don't ask again": only the app's settings can grant it.
        Activity first = Robolectric.buildActivity(RequestPermissionActivity.class, tap).create().get();
        assertTrue(first.isFinishing());
        Intent settings = shadowOf(first).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + Host.app().getPackageName(), settings.getDataString());

        // Denied once before: asked again.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        Activity again = Robolectric.buildActivity(RequestPermissionActivity.class, tap).create().get();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }
}

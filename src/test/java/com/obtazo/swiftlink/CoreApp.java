package com.obtazo.swiftlink;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.Collections;

/**
 * A core run: the host's one process carries the ":core" name before the app is created, as
 * RemoteCoreService's process does on a device, so every manager takes its core branch.
 */
public class CoreApp extends APShareApplication {
    @Override
    public void onCreate() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = getPackageName() + ":core";
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        super.onCreate();
    }
}

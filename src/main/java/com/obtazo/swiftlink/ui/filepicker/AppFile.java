/*
 * A File pointing at an installed app's APK path (sourceDir) that reports the app's label plus
 * ".apk" as its name and never counts as hidden.
 */
package com.obtazo.swiftlink.ui.filepicker;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.io.File;

public class AppFile extends File {

    private String mAppName;

    AppFile(ApplicationInfo info, PackageManager pm) {
        super(info.sourceDir);
        // loadLabel runs once here, so the label stays fixed for the object's life.
        mAppName = info.loadLabel(pm).toString();
    }

    @NonNull
    @Override
    public String getName() {
        return mAppName + ".apk";
    }

    public String getAppName() {
       return mAppName;
    }

    @Override
    public boolean isHidden() {
        return false;
    }
}

/*
 * Shows three general settings. onCreate reads their current values from the SettingManager
 * singleton, and each toggle change is written straight back through it. The two switches share
 * one toggle listener that tells them apart by view id, stores the new value and sends a matching
 * enable or disable analytics event. The download-path item shows the stored path as its subtitle
 * and, when tapped, tries to open that folder in another app.
 */
package com.obtazo.swiftlink.settings.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.ui.ToggleItem;
import com.obtazo.swiftlink.util.ToastUtil;

import java.io.File;

public class GeneralSettingActivity extends AppCompatActivity {
    private SettingManager mSettingManager;
    private ToggleItem mEnableAutoDownload;
    private ToggleItem mDownloadPath;
    private ToggleItem mEnableSyncClipboard;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // First tries a viewer for the "resource/folder" type. If no activity handles it,
            // falls back to a content picker for any type at the same location, and only if that
            // also throws does it show the no-app toast.
            if (viewId == R.id.toggleDownloadPath) {
                File file = new File(mSettingManager.getDownloadPath());
                Intent intentOpenFolder = new Intent(Intent.ACTION_VIEW);
                intentOpenFolder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentOpenFolder.setDataAndType(Uri.fromFile(file), "resource/folder");
                try {
                    startActivity(intentOpenFolder);
                } catch (ActivityNotFoundException anf) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setDataAndType(Uri.fromFile(file), "*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.getInstance().showShortToast(R.string.error_no_app_to_open);
                    }
                }
                // These events are sent after the open attempt whatever its outcome, including
                // when the toast was shown.
                UMengManager.sendEvent("Change_Download_Path");
                GAManager.getInstance().sendHitEvent("Setting", "Change Download Path", null);
            }
        }
    };

    private ToggleItem.OnToggleListener mOnToggleListener = new ToggleItem.OnToggleListener() {
        @Override
        public void onToggle(ToggleItem toggleItem, boolean enable) {
            int toggleId = toggleItem.getId();
            if (toggleId == R.id.toggleEnableAutoDownload) {
                // Each toggle stores its new value at once, so leaving the screen needs no
                // separate save step.
                mSettingManager.setEnableAutoDownload(enable);
                if (enable) {
                    UMengManager.sendEvent("Enable_Auto_Download");
                    GAManager.getInstance().sendHitEvent("Setting", "Enable Auto Download", null);
                } else {
                    UMengManager.sendEvent("Disable_Auto_Download");
                    GAManager.getInstance().sendHitEvent("Setting", "Disable Auto Download", null);
                }

            } else if (toggleId == R.id.toggleEnableSyncClipboard) {
                mSettingManager.setEnableSyncClipboard(enable);
                if (enable) {
                    UMengManager.sendEvent("Enable_Sync_Clipboard");
                    GAManager.getInstance().sendHitEvent("Setting", "Enable Sync Clipboard", null);
                } else {
                    UMengManager.sendEvent("Disable_Sync_Clipboard");
                    GAManager.getInstance().sendHitEvent("Setting", "Disable Sync Clipboard", null);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_setting);
        mEnableAutoDownload = (ToggleItem) findViewById(R.id.toggleEnableAutoDownload);
        mDownloadPath = (ToggleItem) findViewById(R.id.toggleDownloadPath);
        mEnableSyncClipboard = (ToggleItem) findViewById(R.id.toggleEnableSyncClipboard);

        mSettingManager = SettingManager.getInstance();

        // The stored value is applied before the listener is attached. Any callback setToggled
        // makes while showing the initial state therefore finds no listener, and neither writes
        // the setting nor sends an event.
        mEnableAutoDownload.setToggled(mSettingManager.isEnableAutoDownload());
        mEnableAutoDownload.setOnToggleListener(mOnToggleListener);

        mDownloadPath.setOnClickListener(mClickListener);
        // The subtitle is set only here, so it shows the path as it was when the screen was
        // created.
        mDownloadPath.setSubTitle(mSettingManager.getDownloadPath());

        mEnableSyncClipboard.setToggled(mSettingManager.isEnableSyncClipboard());
        mEnableSyncClipboard.setOnToggleListener(mOnToggleListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the UMengManager.onPause call in onPause, once per resume and pause of this
        // screen.
        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }
}

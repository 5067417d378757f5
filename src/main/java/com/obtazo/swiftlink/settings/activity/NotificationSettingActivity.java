/*
 * Holds the settings for notification mirroring: a master switch, an only-on-Wi-Fi switch, a row
 * that posts a test notification and a row that opens NotificationFilterActivity. Changes to the
 * two switches go through one listener and are saved via SettingManager, while the two action rows
 * share a click listener. The master switch also enables or disables the other three rows.
 * NotificationManager.checkEnable from this app's notification package runs with this activity
 * whenever mirroring is on, both at startup and when the switch is turned on.
 */
package com.obtazo.swiftlink.settings.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.ui.ToggleItem;

public class NotificationSettingActivity extends AppCompatActivity {

    private ToggleItem mEnableNotification;
    private ToggleItem mOnlyWifi;
    private ToggleItem mSendTestNotification;
    private ToggleItem mAppSetting;

    /**
     * Handles the two rows that act on a click instead of holding a state; onCreate gives them no
     * toggle listener.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toggleSendTestNotification:
                    Notification notification = new Notification.Builder(NotificationSettingActivity.this)
                            .setSmallIcon(R.mipmap.icon_app_notification)
                            .setTicker(getString(R.string.this_is_test_notification))
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.this_is_test_notification))
                            .setAutoCancel(true)
                            .build();
                    NotificationManager systemService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // The fixed id of 1 makes each new test replace the previous test notification
                    // instead of adding another, and setAutoCancel removes it when it is tapped.
                    systemService.notify(1, notification);

                    UMengManager.sendEvent("Test_Notification");
                    GAManager.getInstance().sendHitEvent("Setting", "Test notification", null);
                    break;
                case R.id.toggleAppSetting:
                    startActivity(new Intent(NotificationSettingActivity.this, NotificationFilterActivity.class));
                    break;
            }
        }
    };
    private ToggleItem.OnToggleListener mOnToggleListener = new ToggleItem.OnToggleListener() {
        @Override
        public void onToggle(ToggleItem toggleItem, boolean on) {
            switch (toggleItem.getId()) {
                case R.id.toggleEnableNotification:
                    mSettingManager.setEnableNotificationMirror(on);
                    // The dependent rows follow the master switch, so turning mirroring off greys
                    // out the Wi-Fi-only, test and per-app filter rows.
                    mOnlyWifi.setEnabled(on);
                    mSendTestNotification.setEnabled(on);
                    mAppSetting.setEnabled(on);
                    if (on) {
                        // Fully qualified because android.app.NotificationManager is imported
                        // under the same simple name.
                        com.obtazo.swiftlink.notification.NotificationManager.checkEnable(NotificationSettingActivity.this);

                        UMengManager.sendEvent("Enable_Notification");
                        GAManager.getInstance().sendHitEvent("Setting", "Enable Notification", null);
                    } else {
                        UMengManager.sendEvent("Disable_Notification");
                        GAManager.getInstance().sendHitEvent("Setting", "Disable Notification", null);
                    }
                    break;
                case R.id.toggleOnlyWifi:
                    UMengManager.sendEvent("Enable_Only_with_Wifi");
                    GAManager.getInstance().sendHitEvent("Setting", "Enable Only with Wifi", null);
                    mSettingManager.setNotificationOnlyWifi(on);
                    break;
            }
        }
    };
    /**
     * Assigned in onCreate before the listeners are attached, so the toggle listener finds it set.
     */
    private SettingManager mSettingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);

        mEnableNotification = findViewById(R.id.toggleEnableNotification);
        mOnlyWifi = findViewById(R.id.toggleOnlyWifi);
        mSendTestNotification = findViewById(R.id.toggleSendTestNotification);
        mAppSetting = findViewById(R.id.toggleAppSetting);

        mSettingManager = SettingManager.getInstance();
        mEnableNotification.setOnToggleListener(mOnToggleListener);
        mOnlyWifi.setOnToggleListener(mOnToggleListener);

        mEnableNotification.setToggled(mSettingManager.isEnableNotificationMirror());
        mOnlyWifi.setToggled(mSettingManager.isNotificationOnlyWifi());

        mSendTestNotification.setOnClickListener(mClickListener);
        mAppSetting.setOnClickListener(mClickListener);

        // Reads the state just applied from isEnableNotificationMirror, so the check runs on
        // opening the screen only while mirroring is stored as on.
        if (mEnableNotification.isToggled()) {
            com.obtazo.swiftlink.notification.NotificationManager.checkEnable(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with UMengManager.onPause below for each visible period of the screen.
        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }
}

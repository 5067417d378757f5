/*
 * Shows two switches, one for SMS and one for phone-call notification mirroring, each set from
 * SettingManager when the screen is created. Both switches share one listener that tells them
 * apart by view id. The listener saves the new state through SettingManager and reports an on or
 * off event to both UMengManager and GAManager.
 */
package com.obtazo.swiftlink.settings.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.ui.ToggleItem;

public class MessageCallActivity extends AppCompatActivity {

    private ToggleItem mEnableSMS;
    private ToggleItem mEnablePhoneCall;
    /**
     * Shared by both toggles: the switch on view id routes each change to its own setting and
     * event names, and an id matching neither case is ignored.
     */
    private ToggleItem.OnToggleListener mOnToggleListener = new ToggleItem.OnToggleListener() {
        @Override
        public void onToggle(ToggleItem view, boolean on) {
            switch (view.getId()) {
                case R.id.toggleEnableSMS:
                    mSettingManager.setEnableSMSNotification(on);
                    if (on) {
                        UMengManager.sendEvent("Mirror_SMS_Notification");
                        GAManager.getInstance().sendHitEvent("Setting", "Mirror SMS notification", null);
                    } else {
                        UMengManager.sendEvent("Disable_Mirror_SMS_Notification");
                        GAManager.getInstance().sendHitEvent("Setting", "Disable Mirror SMS Notification", null);
                    }
                    break;
                case R.id.toggleEnablePhoneCall:
                    mSettingManager.setEnablePhoneCallNotification(on);
                    if (on) {
                        UMengManager.sendEvent("Mirror_Phone_Call_Notification");
                        GAManager.getInstance().sendHitEvent("Setting", "Mirror phone call notification", null);
                    } else {
                        UMengManager.sendEvent("Disable_Mirror_Phone_Call_Notification");
                        GAManager.getInstance().sendHitEvent("Setting", "Disable Mirror Phone Call Notification", null);
                    }
                    break;
            }
        }
    };
    /**
     * Assigned in onCreate before any listener is attached, so the toggle listener finds it set
     * whenever a toggle fires.
     */
    private SettingManager mSettingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_call);
        mEnableSMS = findViewById(R.id.toggleEnableSMS);
        mEnablePhoneCall = findViewById(R.id.toggleEnablePhoneCall);

        mSettingManager = SettingManager.getInstance();
        mEnableSMS.setOnToggleListener(mOnToggleListener);
        mEnablePhoneCall.setOnToggleListener(mOnToggleListener);

        mEnableSMS.setToggled(mSettingManager.isEnableSMSNotification());
        mEnablePhoneCall.setToggled(mSettingManager.isEnablePhoneCallNotification());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with UMengManager.onPause in onPause, so each visible period of this screen is
        // reported as one resume and one pause.
        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }
}

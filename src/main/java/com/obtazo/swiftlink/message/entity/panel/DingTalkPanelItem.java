/*
 * Panel entry shown only when a fixed folder exists under the external storage root; tapping it
 * sends the analytics events and opens a picker limited to that folder.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;
import android.os.Environment;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;

import java.io.File;

public class DingTalkPanelItem extends PanelItem {

    /**
     * Filled only by isDisplay, so onClick depends on addTo or isDisplay having run first;
     * otherwise null is passed to the picker.
     */
    private String mDingTalkPath;

    public DingTalkPanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    public DingTalkPanelItem() {
        super(R.string.dingtalk, R.drawable.message_tool_dingtalk);
        umengKey = "Open_Board_DingTalk";
        gaKey = "Open DingTalk";
    }

    @Override
    public void onClick(Activity activity) {
        super.onClick(activity);
        FilePickerActivity.openSpecificFolderPickerActivity(activity, activity.getString(R.string.dingtalk), mDingTalkPath, 50, activity.getString(R.string.send), 1);
    }

    @Override
    protected boolean isDisplay() {
        mDingTalkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DingTalk";
        // A missing folder yields false, so addTo skips this entry.
        if(new File(mDingTalkPath).exists()) return true;
        return false;
    }
}

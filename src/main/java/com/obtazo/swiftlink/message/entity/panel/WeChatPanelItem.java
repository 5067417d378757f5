/*
 * Panel entry shown only when one fixed download folder exists under the external storage root; a
 * tap sends the events and opens a picker confined to that folder.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;
import android.os.Environment;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;

import java.io.File;

public class WeChatPanelItem extends PanelItem {

    /**
     * Assigned only in isDisplay, so it stays null unless addTo or isDisplay ran before onClick.
     */
    private String mWeChatPath;

    public WeChatPanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    public WeChatPanelItem() {
        super(R.string.wechat, R.drawable.message_tool_wechat);
        umengKey = "Open_Board_WeChat";
        gaKey = "Open WeChat";
    }

    @Override
    public void onClick(Activity activity) {
        super.onClick(activity);
        FilePickerActivity.openSpecificFolderPickerActivity(activity, activity.getString(R.string.wechat), mWeChatPath, 50, activity.getString(R.string.send), 1);
    }

    @Override
    protected boolean isDisplay() {
        mWeChatPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/MicroMsg/Download";
        // Returns false on a missing folder, so addTo leaves the entry out.
        if(new File(mWeChatPath).exists()) return true;
        return false;
    }
}

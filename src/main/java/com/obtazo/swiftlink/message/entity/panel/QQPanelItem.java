/*
 * Panel entry listed only when one of two candidate receive folders exists under the external
 * storage root; tapping opens a picker restricted to whichever folder was found.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;
import android.os.Environment;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;

import java.io.File;

public class QQPanelItem extends PanelItem {

    /**
     * Assigned only in isDisplay, so onClick relies on addTo or isDisplay having run first.
     */
    private String mQQPath;

    public QQPanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    public QQPanelItem() {
        super(R.string.qq, R.drawable.message_tool_qq);
        umengKey = "Open_Board_QQ";
        gaKey = "Open QQ";
    }

    @Override
    public void onClick(Activity activity) {
        super.onClick(activity);
        FilePickerActivity.openSpecificFolderPickerActivity(activity, activity.getString(R.string.qq), mQQPath, 50, activity.getString(R.string.send), 1);
    }

    @Override
    protected boolean isDisplay() {
        // Checked first, so when both folders exist the one under Android/data wins.
        mQQPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
        if(new File(mQQPath).exists()) return true;

        // Fallback; if it is also missing, mQQPath keeps this second path while false is returned.
        mQQPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/QQfile_recv";
        if(new File(mQQPath).exists()) return true;

        return false;
    }
}

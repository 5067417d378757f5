/*
 * Panel entry for the download location: each tap sends the base analytics events and then opens
 * FilePickerActivity's download picker with fixed arguments and the localized send string.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;

public class DownloadPanelItem extends PanelItem {

    public DownloadPanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    /**
     * The no-argument form supplies the label, icon and both event keys.
     */
    public DownloadPanelItem() {
        super(R.string.download, R.drawable.message_tool_download);
        umengKey = "Open_Board_Download";
        gaKey = "Open Download";
    }

    @Override
    public void onClick(Activity activity) {
        super.onClick(activity);
        FilePickerActivity.openDownloadPickerActivity(activity, 50, activity.getString(R.string.send), 1);
    }
}

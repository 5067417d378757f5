/*
 * Panel entry that opens the general file picker after super.onClick has sent the analytics events
 * for its keys.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;

public class FilePanelItem extends PanelItem {

    public FilePanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    public FilePanelItem() {
        super(R.string.files, R.drawable.message_tool_file);
        umengKey = "Open_Board_Files";
        gaKey = "Open Files";
    }

    @Override
    public void onClick(Activity activity) {
        // Events are sent first, so they are recorded even if opening the picker throws.
        super.onClick(activity);
        FilePickerActivity.openFilesPickerActivity(activity, 50, activity.getString(R.string.send), 1);
    }
}

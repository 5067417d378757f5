/*
 * Panel entry for video files: on tap it fires the inherited analytics events and then opens
 * FilePickerActivity's video picker with fixed numeric arguments and the localized send string.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;

public class VideoPanelItem extends PanelItem {

    public VideoPanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    /**
     * Keys are set here; the two-argument constructor leaves them null.
     */
    public VideoPanelItem() {
        super(R.string.Videos, R.drawable.message_tool_video);
        umengKey = "Open_Board_Videos";
        gaKey = "Open Videos";
    }

    @Override
    public void onClick(Activity activity) {
        super.onClick(activity);
        FilePickerActivity.openVideoPickerActivity(activity, 50, activity.getString(R.string.send), 1);
    }
}

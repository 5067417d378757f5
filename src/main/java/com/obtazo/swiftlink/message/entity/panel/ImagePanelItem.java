/*
 * Panel entry for the image picker: a tap sends the inherited analytics events, then starts the
 * picker with fixed numeric arguments and the localized send string.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;

public class ImagePanelItem extends PanelItem {

    public ImagePanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    /**
     * Only this constructor sets the event keys that onClick reports.
     */
    public ImagePanelItem() {
        super(R.string.Images, R.drawable.message_tool_photo);
        umengKey = "Open_Board_Images";
        gaKey = "Open Images";
    }

    @Override
    public void onClick(Activity activity) {
        super.onClick(activity);
        FilePickerActivity.openImagePickerActivity(activity, 50, activity.getString(R.string.send), 1);
    }
}

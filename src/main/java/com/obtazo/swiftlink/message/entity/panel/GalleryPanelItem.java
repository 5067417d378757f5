/*
 * Panel entry that opens the gallery picker; it shares the photo icon with the images entry but
 * calls a separate picker method.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;

public class GalleryPanelItem extends PanelItem {

    public GalleryPanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    /**
     * The default constructor sets the event keys; instances made with the other constructor keep
     * them null.
     */
    public GalleryPanelItem() {
        super(R.string.gallery, R.drawable.message_tool_photo);
        umengKey = "Open_Board_Gallery";
        gaKey = "Open Gallery";
    }

    @Override
    public void onClick(Activity activity) {
        super.onClick(activity);
        FilePickerActivity.openGalleryPickerActivity(activity, 50, activity.getString(R.string.send), 1);
    }
}

/*
 * Panel entry that, on tap, fires the base class analytics events and then opens the application
 * picker with fixed numeric arguments and the localized send string.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;

public class AppPanelItem extends PanelItem {

    public AppPanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    public AppPanelItem() {
        super(R.string.applications, R.drawable.message_tool_app);
        umengKey = "Open_Board_Applications";
        gaKey = "Open Applications";
    }

    @Override
    public void onClick(Activity activity) {
        // The base call comes first, so the events are sent before the picker starts.
        super.onClick(activity);
        FilePickerActivity.openAppPickerActivity(activity, 50, activity.getString(R.string.send), 1);
    }
}

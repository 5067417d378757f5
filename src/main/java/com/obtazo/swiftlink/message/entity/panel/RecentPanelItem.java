/*
 * Panel entry for recently used files; like the other picker entries it sends base events first,
 * but its picker call takes one extra numeric argument before the send string.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;

public class RecentPanelItem extends PanelItem {

    public RecentPanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    /**
     * Sets the event keys used by onClick.
     */
    public RecentPanelItem() {
        super(R.string.recent, R.drawable.message_tool_recent);
        umengKey = "Open_Board_Recent";
        gaKey = "Open Recent";
    }

    @Override
    public void onClick(Activity activity) {
        super.onClick(activity);
        FilePickerActivity.openRecentPickerActivity(activity, 50, 100, activity.getString(R.string.send), 1);
    }
}

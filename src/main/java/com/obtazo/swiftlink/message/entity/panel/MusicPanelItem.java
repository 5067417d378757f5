/*
 * Panel entry for audio files: on tap it reports its events through the base class and then opens
 * FilePickerActivity's audio picker with the localized send string.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;

public class MusicPanelItem extends PanelItem {

    public MusicPanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    public MusicPanelItem() {
        super(R.string.Music, R.drawable.message_tool_music);
        umengKey = "Open_Board_Music";
        gaKey = "Open Music";
    }

    @Override
    public void onClick(Activity activity) {
        // Runs before the picker call, so the events go out on every tap.
        super.onClick(activity);
        FilePickerActivity.openAudioPickerActivity(activity, 50, activity.getString(R.string.send), 1);
    }
}

/*
 * Panel entry that takes a photo. After the analytics events and a camera permission check, it
 * aims a capture intent at a timestamp-named JPEG in public DCIM. It then hands that path to the
 * hosting MessageActivity, which starts the capture.
 */
package com.obtazo.swiftlink.message.entity.panel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.activity.MessageActivity;
import com.obtazo.swiftlink.util.PermissionUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraPanelItem extends PanelItem {

    private String mPhotoPath;

    public CameraPanelItem(int textResId, int drawableTopImageResId) {
        super(textResId, drawableTopImageResId);
    }

    public CameraPanelItem() {
        super(R.string.camera, R.drawable.message_tool_camera);
        umengKey = "Open_Board_Camera";
        gaKey = "Open Camera";
    }

    @Override
    public void onClick(Activity activity) {
        super.onClick(activity);
        // Returns early when the check fails, so no intent or path is created.
        if (!PermissionUtil.checkCameraPermission(activity)) {
            return;
        }
        openCamera(activity);
    }

    private void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Names have one-second resolution, so two captures within the same second target the same
        // file.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), timeStampFormat.format(new Date()) + ".jpg");
        Uri photoUri = Uri.fromFile(photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        mPhotoPath = photoFile.getAbsolutePath();
        // The host must be a MessageActivity; any other Activity throws ClassCastException here.
        MessageActivity messageActivity = (MessageActivity) activity;
        // The path is stored before the storage check, so it is set even when the camera is not
        // launched.
        messageActivity.setPhotoPath(mPhotoPath);
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            messageActivity.startActivityForResult(intent, 2);
        } else {
            ToastUtil.getInstance().showShortToast(R.string.no_storage_card);
        }
    }
}

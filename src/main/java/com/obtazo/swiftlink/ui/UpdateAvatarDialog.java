/*
 * A dialog fragment offering two ways to get an avatar: taking a photo with the camera app or
 * choosing an image through FilePickerActivity. Either button starts the chosen activity through
 * the host activity and then dismisses the dialog, so results arrive in the host activity's
 * onActivityResult, not in this fragment. The camera path needs a file path supplied beforehand
 * with setCameraPhoto.
 */
package com.obtazo.swiftlink.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;
import com.obtazo.swiftlink.util.PermissionUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import java.io.File;

public class UpdateAvatarDialog extends DialogFragment implements View.OnClickListener {

    private Button mBtnCamera;
    private Button mBtnAlbum;

    private String mPhotoPath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The window is adjusted before inflating: transparent background so only the layout's own
        // shape shows, wrap-content size, and a light dim behind.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(0.35f);

        // The content view is passed only for layout params; attachToRoot is false because the
        // dialog attaches the returned view itself.
        ViewGroup parent = (ViewGroup) window.findViewById(android.R.id.content);
        View view = inflater.inflate(R.layout.layout_update_avatar_dialog, parent, false);
        mBtnCamera = (Button) view.findViewById(R.id.btnCamera);
        mBtnAlbum = (Button) view.findViewById(R.id.btnAlbum);

        mBtnCamera.setOnClickListener(this);
        mBtnAlbum.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back press and touches outside the dialog both close it.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnCamera:
                openCamera();
                dismiss();
                break;
            case R.id.btnAlbum:
                FilePickerActivity.openImagePickerActivity(getActivity(), 1, getString(R.string.done), 1);
                dismiss();
                break;
        }
    }

    public void setCameraPhoto(String photoPath) {
        mPhotoPath = photoPath;
    }

    private void openCamera() {
        // When the permission check fails nothing is launched, and onClick still dismisses the
        // dialog.
        if (!PermissionUtil.checkCameraPermission(getActivity())) {
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // mPhotoPath must already be set, since new File(null) throws NullPointerException; the
        // camera app saves the picture at this path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));
        // The intent is built first but launched only when external storage is mounted; otherwise
        // a short toast is shown.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            getActivity().startActivityForResult(intent, 2);
        } else {
            ToastUtil.getInstance().showShortToast(R.string.no_storage_card);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}

/*
 * Shows the user's avatar and nickname and lets them change either. Tapping the nickname opens
 * NicknameActivity for a result, and tapping the avatar picks a timestamped DCIM path and hands it
 * to UpdateAvatarDialog. A chosen or captured photo is sent to the system crop activity for a 120
 * by 120 square PNG. The cropped image is then decoded, re-encoded, uploaded and stored in the
 * profile on a background thread. mPhotoPath carries the source photo path between these steps and
 * is saved in the instance state, so it survives the activity being recreated while another app is
 * in front.
 */
package com.obtazo.swiftlink.settings.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.account.entity.ProfileInfo;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.httpclient.FileTransferUtil;
import com.obtazo.swiftlink.httpclient.NetRequestError;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.CustomToolbar;
import com.obtazo.swiftlink.ui.ToggleItem;
import com.obtazo.swiftlink.ui.UpdateAvatarDialog;
import com.obtazo.swiftlink.util.DialogUtil;
import com.obtazo.swiftlink.util.JsonConvert;
import com.obtazo.swiftlink.util.PermissionUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProfileActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Request codes handled in onActivityResult: 1 for a result carrying a selected_files list, 2
     * for the camera started by openCamera, and these two for crop and nickname.
     */
    public static final int REQUEST_PHOTO_CROP = 3;
    public static final int REQUEST_NICKNAME = 4;
    /**
     * Bundle key for mPhotoPath; NICKNAME is the extra that NicknameActivity uses to return the
     * new name.
     */
    public static final String CAMERA_PHOTO = "CAMERA_PHOTO";
    public static final String NICKNAME = "NICKNAME";
    private CustomToolbar mToolbar;
    private ToggleItem mToggleAvatar;
    private ToggleItem mToggleNickname;
    private String mPhotoPath;
    /**
     * Crop output location, set in cropRawPhoto and read back by the REQUEST_PHOTO_CROP handler.
     */
    private Uri mAvatar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mToolbar = findViewById(R.id.tool_bar);
        mToggleAvatar = findViewById(R.id.toggleAvatar);
        mToggleNickname = findViewById(R.id.toggleNickname);
        // Restores the source photo path, so a camera or crop result that arrives after recreation
        // still finds its photo.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(CAMERA_PHOTO);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CAMERA_PHOTO, mPhotoPath);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        mToggleNickname.setOnClickListener(this);
        mToggleAvatar.setOnClickListener(this);
        mToolbar.setOnBackClickListener(new CustomToolbar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mToggleNickname.setHint(AccountManager.getInstance().getNickname());
        String avatar = AccountManager.getInstance().getAvatar();
        mToggleAvatar.setImageHint(avatar);
    }

    @Override
    protected void process() {
        super.process();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_profile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toggleNickname:
                toNicknameActivity();
                break;
            case R.id.toggleAvatar:
                // Names the photo after the current time to the second, as yyyy_MM_dd_HH_mm_ss.jpg
                // in DCIM, so two taps in the same second produce the same path.
                SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                mPhotoPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        format.format(new Date()) + ".jpg").getAbsolutePath();
                UpdateAvatarDialog dialog = new UpdateAvatarDialog();
                // The dialog gets the path up front, and mPhotoPath keeps the same value, which
                // case 2 of onActivityResult crops from.
                dialog.setCameraPhoto(mPhotoPath);
                dialog.show(getFragmentManager(), null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Only the first file of the returned list is used; an empty or missing list
                    // leaves mPhotoPath unchanged and starts no crop.
                    ArrayList<File> fileLists = (ArrayList<File>) data.getSerializableExtra("selected_files");
                    if (fileLists != null && fileLists.size() > 0) {
                        File file = fileLists.get(0);
                        mPhotoPath = file.getAbsolutePath();
                        toAvatarActivity();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // No data from the intent is needed here, because openCamera told the camera
                    // to write to the path held in mPhotoPath.
                    toAvatarActivity();
                }
                break;
            case REQUEST_PHOTO_CROP:
                // Decoding, upload and the profile call all block, so they run off the main
                // thread; only the final avatar view update is posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled crop does nothing: the thread starts but exits at once.
                        if (resultCode == RESULT_OK) {
                            try {
                                InputStream in = getContentResolver().openInputStream(mAvatar);
                                Bitmap bitmap;
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    try {
                                        in.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                if (bitmap == null) {
                                    ToastUtil.getInstance().showShortToast(R.string.update_failed);
                                    return;
                                }
                                final ByteArrayOutputStream os = new ByteArrayOutputStream();
                                // Re-encodes the cropped image as PNG, where the quality value 100
                                // is ignored because PNG is lossless. These same bytes are both
                                // uploaded and shown in the avatar view.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                final byte[] datas = os.toByteArray();
                                FileTransferUtil.FileTransferResult result = FileTransferUtil.uploadAvatar(datas);
                                if (result.mErrorCode == FileTransferUtil.FileTransferError.Ok &&
                                        !TextUtils.isEmpty(result.mResult)) {
                                    // Synchronous overload of changeProfile, called with no
                                    // nickname and the upload result string as the avatar; it
                                    // returns the result directly instead of through a listener.
                                    NetRequestResult netResult = AccountManager.changeProfile(null, result.mResult);
                                    if (netResult != null && netResult.mNetErrorCode == NetRequestError.Ok && netResult.mServerResponse != null) {
                                        String jsonStr = netResult.mServerResponse.mJsonResult;
                                        if (!TextUtils.isEmpty(jsonStr)) {
                                            ProfileInfo profileInfo = JsonConvert.fromJson(
                                                    jsonStr, ProfileInfo.class);
                                            AccountInfo accountInfo =
                                                    AccountManager.getInstance().getAccountInfo();
                                            if (profileInfo != null && accountInfo != null) {
                                                accountInfo.setAvatar(profileInfo.getAvatar());
                                                AccountManager.getInstance().setAccountInfo(accountInfo);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Shows the locally encoded bytes rather than
                                                        // reloading the avatar from the profile.
                                                        mToggleAvatar.setImageHint(datas);
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        ToastUtil.getInstance().showShortToast(R.string.update_failed);
                                    }
                                } else {
                                    ToastUtil.getInstance().showShortToast(R.string.update_failed);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                ToastUtil.getInstance().showShortToast(R.string.update_failed);
                            }
                        }
                    }
                }).start();
                break;
            case REQUEST_NICKNAME:
                // Only the returned intent is checked, not resultCode. NicknameActivity supplies
                // data only after a successful save, so a back press or failed save leaves the
                // hint as it is.
                if (data != null) {
                    String nickName = data.getStringExtra(NICKNAME);
                    if (!TextUtils.isEmpty(nickName)) {
                        mToggleNickname.setHint(nickName);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every granted or denied entry is examined regardless of requestCode, and only the camera
        // permission is acted on: denial shows a dialog and a grant opens the camera.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    DialogUtil.showDialogWithOK(this, R.string.error_no_camera_permission, R.string.btn_confirm, null);
                }
            } else {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    openCamera();
                }
            }
        }
    }

    private void openCamera() {
        // Without camera permission nothing is launched here; onRequestPermissionsResult calls
        // this method again once the camera permission is granted.
        if (!PermissionUtil.checkCameraPermission(this)) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定所拍摄照片的保存路径
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), format.format(new Date()) + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // mPhotoPath is set before the storage check, so it changes even when the camera is not
        // started because storage is not mounted.
        mPhotoPath = photo.getAbsolutePath();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            startActivityForResult(intent, 2);
        } else {
            ToastUtil.getInstance().showShortToast(R.string.no_storage_card);
        }
    }

    private void toNicknameActivity() {
        UMengManager.sendEvent("Account_Info");
        GAManager.getInstance().sendHitEvent("Device", "Account Info", null);
        // The nickname screen's setResult reply comes back under REQUEST_NICKNAME.
        startActivityForResult(new Intent(this, NicknameActivity.class), REQUEST_NICKNAME);
    }

    private void toAvatarActivity() {
        // Crops whichever photo mPhotoPath currently names, whether it came from the camera or
        // from the picked file.
        cropRawPhoto(Uri.fromFile(new File(mPhotoPath)));
    }

    public void cropRawPhoto(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        // With return-data false the cropped image is not sent back in the result intent; it is
        // written to the EXTRA_OUTPUT uri set below.
        intent.putExtra("return-data", false);
        // Fixed file avatar.png at the external storage root, so each crop overwrites the previous
        // one; mAvatar keeps the uri for the REQUEST_PHOTO_CROP handler.
        mAvatar = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "avatar" + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mAvatar);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(intent, REQUEST_PHOTO_CROP);
    }
}

/*
 * Shows a confirmation dialog for content shared into the app and, on confirmation, sends it to
 * the paired client device as chat messages. The caller must supply the forwarded share intent
 * through setShareIntent before the view is created, and that intent is kept across recreation in
 * saved state. Text shares are assembled into mTextContent when the view is created and sent by
 * shareText. File shares read the path list that ShareActivity put into the intent and send each
 * file as a picture or a file once the storage read permission is confirmed. A successful send
 * broadcasts a request to open the chat and dismisses the dialog.
 */
package com.obtazo.swiftlink.share;

import android.Manifest;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.MessageUIWrapper;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.util.FileUtil;
import com.obtazo.swiftlink.util.PermissionUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享文件到应用处理
 */

public class ShareDialog extends DialogFragment implements View.OnClickListener{
    private File mShareFile = null;

    /**
     * Built by dealShareText only for ACTION_SEND text shares and stays null otherwise, in which
     * case shareText sends nothing.
     */
    private StringBuilder mTextContent = null;

    private TextView mBtnCancel;
    private TextView mBtnShare;

    private TextView mTxtWhoDevice;

    private ArrayList<String> mShareStreamUri;
    private ProgressBar mProgressBar;
    private MessageUIWrapper mMessageUIWrapper = null;

    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Set true after show and false on dismiss, giving callers a visibility flag through
     * isShowing.
     */
    private boolean mIsShowing = false;

    private Intent mShareContentIntent = null;

    public ShareDialog() {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates against the dialog window's content view for layout params without attaching,
        // then makes the window background transparent, sizes it to the content and dims the
        // screen behind to 35 percent.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.activity_share, (ViewGroup)window.findViewById(android.R.id.content), false);

        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(0.35f);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBtnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        mBtnShare = (TextView) view.findViewById(R.id.btn_share);
        mTxtWhoDevice = (TextView) view.findViewById(R.id.txtWhoDevice);

        mBtnCancel.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);

        if(!TextUtils.isEmpty(PairManager.getInstance().getClientName())) {
            mTxtWhoDevice.setText(String.format(getResources().getString(R.string.who_device), PairManager.getInstance().getClientName()));
        }

        /** message send method */
        mMessageUIWrapper = new MessageUIWrapper();

        // After recreation the fragment is rebuilt through its empty constructor, so the field is
        // null and the intent is taken back from the saved bundle under the key that
        // onSaveInstanceState uses.
        if (mShareContentIntent == null && savedInstanceState != null) {
            mShareContentIntent = savedInstanceState.getParcelable("shareContentIntent");
        }
        // Only the type decides here, so any text/plain share is parsed as text even if it carries
        // a stream; the send path chosen in onClick also checks for a stream.
        String type = mShareContentIntent.getType();
        if (type != null && type.equals("text/plain")) {
            dealShareText();
        } else {
            dealShareFile();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("shareContentIntent", mShareContentIntent);
    }

    @Override
    public void onActivityCreated(Bundle arguments) {
        super.onActivityCreated(arguments);

        // Neither the back key nor a touch outside closes the dialog, so the buttons decide how it
        // closes.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void setShareIntent(Intent shareIntent) {
        this.mShareContentIntent = shareIntent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        mIsShowing = false;

        if(mOnDismissListener != null) {
            // The listener receives null rather than the dialog.
            mOnDismissListener.onDismiss(null);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

        // Set after super.show, which only schedules the fragment transaction, so the flag can be
        // true before the dialog is actually on screen.
        mIsShowing = true;
    }

    public boolean isShowing() {
        return mIsShowing;
    }


    // 分享文本
    private void dealShareText() {
        Intent intent = mShareContentIntent;
        if (!Intent.ACTION_SEND.equals(intent.getAction())) {
            return;
        }

        mTextContent = new StringBuilder();

        String type = intent.getType();

        if (type != null && type.equals("text/plain")) {
            String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            if (title != null) {
                mTextContent.append(title);
            }

            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (text != null && text.length() > 0) {
                int index = text.indexOf("http");
                if (index > 0) {
                    text = text.substring(index);
                }

                if (!TextUtils.isEmpty(title)) {
                    mTextContent.append("\n");
                }
                mTextContent.append(text);
            }
        }
    }

    private void dealShareFile() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel finishes the host activity rather than only dismissing the dialog.
            case R.id.btn_cancel:
                getActivity().finish();
                break;

            case R.id.btn_share:
                Intent intent = mShareContentIntent;
                String type = intent.getType();
                // Same test as ShareActivity.onCreate: plain text without a stream is sent as
                // text, and anything else is treated as files.
                if (type != null
                        && type.equals("text/plain")
                        && intent.getExtras().get(Intent.EXTRA_STREAM) == null) {
                    shareText();
                } else {
                    // Both buttons stay disabled while files are sent; shareFile enables them
                    // again only when the intent holds no paths.
                    mBtnShare.setEnabled(false);
                    mBtnCancel.setEnabled(false);

                    // When the check fails, sending resumes only from onRequestPermissionsResult,
                    // and only if the storage permission is granted.
                    if (PermissionUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        shareFile();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is not checked; each result for the storage permission either sends the
        // files or, when denied, shows a toast and closes the host activity.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtil.getInstance().showShortToast(R.string.error_no_storage_permission);

                    getActivity().finish();
                }
            } else {
                if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    shareFile();
                }
            }
        }

    }

    private void shareFile() {
        Intent intent = mShareContentIntent;
        // Reads the path list that ShareActivity stored on the forwarded intent under
        // SHARE_CONTENT_FILES.
        mShareStreamUri = intent.getStringArrayListExtra(ShareActivity.SHARE_CONTENT_FILES);

        if (mShareStreamUri != null && mShareStreamUri.size() > 0) {
            String type = intent.getType();

            for (String file : mShareStreamUri) {
                if (TextUtils.isEmpty(file)) {
                    continue;
                }

                mShareFile = new File(file);
                // File.length is 0 for an empty or missing file, so such entries are skipped with
                // a toast while the remaining files are still sent.
                if (mShareFile.length() <= 0) {
                    ToastUtil.getInstance().showShortToast(R.string.toast_zero_size_file);
                    continue;
                }

                String fileName = "";
                int fileNameIndex = file.lastIndexOf("/");
                if (fileNameIndex != -1) {
                    fileNameIndex += 1;

                    fileName = file.substring(fileNameIndex);
                }

                String fileType = FileUtil.getMimeType(file);
                if (fileType.contains("image")
                        || (!TextUtils.isEmpty(type)
                            && type.contains("image"))) {
                    mMessageUIWrapper.sendPictureMessage(mShareFile);
                } else {
                    mMessageUIWrapper.sendFileMessage(mShareFile);
                }
            }

            // Runs whenever the list was non-empty, even if every entry was skipped.
            openMessageActivity();
        } else {
            mBtnShare.setEnabled(true);
            mBtnCancel.setEnabled(true);
        }
    }

    private void shareText() {
        MessageError error = MessageError.Ok;

        // Nothing is sent for empty content, and on a send error the dialog stays open with its
        // buttons still enabled, since the text path never disables them.
        if (mTextContent != null && mTextContent.length() > 0) {
            error = mMessageUIWrapper.sendTextMessage(mTextContent.toString());

            if(error == MessageError.Ok) {
                openMessageActivity();
            }
        }
    }

    private void openMessageActivity() {
        // Broadcasts a request carrying the paired client's id so the chat screen opens that
        // conversation, then closes this dialog.
        Intent intent = new Intent("com.obtazo.a2pshare.action.SHOW_CHAT");
        intent.putExtra("Key_Chat_Id", PairManager.getInstance().getClientId());
        getActivity().sendBroadcast(intent);

        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Collects a feedback report and uploads it: a category, up to 500 characters of text, an optional
 * reply email, up to three images and optionally the zipped app logs. Images chosen in
 * FilePickerActivity come back through onActivityResult, which adds a thumbnail in front of the
 * add button and records the path in mImageFileList. That list serves both as the attachment count
 * and as the upload queue. Submitting shows a non-cancelable dialog and does all network work on a
 * background thread, which posts the outcome back to the UI thread to reset the form or show a
 * failure toast. The submit button is enabled only while the detail text is non-empty, and it is
 * disabled during a send.
 */
package com.obtazo.swiftlink.settings.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.ClientType;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.httpclient.FileTransferUtil;
import com.obtazo.swiftlink.httpclient.NetRequestError;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.log.LoggerManager;
import com.obtazo.swiftlink.server.APShareWebServer;
import com.obtazo.swiftlink.ui.BaseImageView;
import com.obtazo.swiftlink.ui.CustomToolbar;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.FileUtil;
import com.obtazo.swiftlink.util.SpaceFormatUtil;
import com.obtazo.swiftlink.util.ToastUtil;
import com.obtazo.swiftlink.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Sets both the picker's selection limit and the point at which the add button is hidden.
     */
    private final int MAX_IMAGE_ATTACH_NUMBER = 3;
    /**
     * Feeds both the LengthFilter and the counter text, so one change updates both.
     */
    private final int MAX_DETAIL_COUNT = 500;

    private EditText mDetail;
    private LinearLayout mImageAttaches;
    private View mAdd;
    private TextView mDetailCount;
    private RadioButton mBug;
    private RadioButton mSuggestions;
    private RadioButton mOther;
    private EditText mEmail;
    private CheckBox mLog;

    private Button mSubmit;

    private ProgressDialog mSendDialog;

    /**
     * Absolute paths of attached images, in attach order. onActivityResult refuses duplicates, and
     * each entry has exactly one thumbnail view.
     */
    private ArrayList<String> mImageFileList = new ArrayList<>();

    /**
     * Makes the three category buttons mutually exclusive: when one becomes checked, the other two
     * are unchecked. Those unchecks call back here with b false, which does nothing, so the chain
     * stops after one level.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                int checkView = compoundButton.getId();
                if (checkView != mBug.getId()) {
                    mBug.setChecked(false);
                }
                if (checkView != mSuggestions.getId()) {
                    mSuggestions.setChecked(false);
                }
                if (checkView != mOther.getId()) {
                    mOther.setChecked(false);
                }
            }
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Example: typing 12 characters shows "12/500" and enables submit; deleting back to 0
        // disables it. The LengthFilter keeps the length at most 500.
        @Override
        public void afterTextChanged(Editable editable) {
            int length = editable.length();
            mDetailCount.setText(length + "/" + MAX_DETAIL_COUNT);
            mSubmit.setEnabled(length > 0);
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_add:
                    // Asks only for the remaining slots. For example, with one image attached the
                    // picker is allowed 3 - 1 = 2. The chosen files come back in onActivityResult.
                    FilePickerActivity.openImagePickerActivity(FeedbackActivity.this, MAX_IMAGE_ATTACH_NUMBER - mImageFileList.size(), null, 0);
                    UMengManager.sendEvent("Add_Feedback_Image");
                    GAManager.getInstance().sendHitEvent("Setting", "Add_Feedback_Image", null);
                    break;
                case R.id.btn_right:
                    // The analytics label falls back to "Other" when neither bug nor suggestions
                    // is checked, the same case that sends numeric type 3 in the JSON below.
                    String type = "Other";
                    if (mBug.isChecked()) {
                        type = "Bug Report";
                    } else if (mSuggestions.isChecked()) {
                        type = "Suggestions";
                    }
                    String log = "No Log";
                    if (mLog.isChecked()) {
                        log = "Have Log";
                    }
                    UMengManager.sendFeedbackEventData(type, log);
                    GAManager.getInstance().sendFeedbackEventData(type, log);
                    // The user cannot cancel the dialog. It is kept in mSendDialog so that
                    // onDestroy can dismiss it if the activity goes away during a send.
                    final ProgressDialog dialog = new ProgressDialog(FeedbackActivity.this);
                    dialog.setMessage(getString(R.string.sending));
                    dialog.setCancelable(false);
                    dialog.show();
                    mSendDialog = dialog;
                    mSubmit.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The steps run in order: images, then log, then the feedback itself.
                            // Each step only runs if res is still true, so any failed upload means
                            // no feedback is sent. An exception counts as a failed send.
                            boolean res = false;
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("content", mDetail.getText().toString());
                                // Category code: 1 for bug, 2 for suggestions, 3 otherwise.
                                jsonObject.put("type", mBug.isChecked() ? 1 : mSuggestions.isChecked() ? 2 : 3);
                                jsonObject.put("system", ClientType.Android.getValue());
                                jsonObject.put("version", AppUtil.getVersionName(FeedbackActivity.this));
                                // A blank email field leaves out the key entirely instead of
                                // sending an empty string.
                                if (mEmail.length() > 0) {
                                    jsonObject.put("email", mEmail.getText().toString());
                                }
                                res = true;
                                if (!mImageFileList.isEmpty()) {
                                    JSONArray jsonArray = new JSONArray();
                                    // Each successful upload appends its mResult in list order.
                                    // The first failure stops the loop, and the images key is then
                                    // left out.
                                    for (String path : mImageFileList) {
                                        File file = new File(path);
                                        FileTransferUtil.FileTransferResult ftr = FileTransferUtil.uploadFeedback(file, file.getName());
                                        if (ftr.mErrorCode == FileTransferUtil.FileTransferError.Ok) {
                                            jsonArray.put(ftr.mResult);
                                        } else {
                                            res = false;
                                            break;
                                        }
                                    }
                                    if (res) {
                                        jsonObject.put("images", jsonArray);
                                    }
                                }
                                if (res && mLog.isChecked()) {
                                    File[] files = LoggerManager.GetLogFiles(FeedbackActivity.this);
                                    if (files != null && files.length > 0) {
                                        // The logs are zipped into a temp file, which is deleted
                                        // right after the upload attempt whatever its result. With
                                        // no log files, res stays true and no log_file key is
                                        // added.
                                        File logFile = File.createTempFile("feedback", ".zip");
                                        ZipUtil.zipFiles(files, logFile);
                                        FileTransferUtil.FileTransferResult ftr = FileTransferUtil.uploadFeedback(logFile, logFile.getName());
                                        logFile.delete();
                                        if (ftr.mErrorCode == FileTransferUtil.FileTransferError.Ok) {
                                            JSONArray jsonArray = new JSONArray();
                                            jsonArray.put(ftr.mResult);
                                            jsonObject.put("log_file", jsonArray);
                                        } else {
                                            res = false;
                                        }
                                    }
                                }
                                if (res) {
                                    NetRequestResult nrr = APShareWebServer.sendFeedback(jsonObject.toString());
                                    // Success requires both a transport Ok and a server code of 0.
                                    res = nrr.mNetErrorCode == NetRequestError.Ok && nrr.mServerResponse.mCode == 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                res = false;
                            }
                            final boolean result = res;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success, the submit button is re-enabled first, and then
                                    // clearing mDetail fires the text watcher with length 0, which
                                    // disables it again until new text is typed. On failure, the
                                    // form stays as entered with submit enabled.
                                    dialog.dismiss();
                                    mSubmit.setEnabled(true);
                                    if (result) {
                                        ToastUtil.getInstance().showShortToast(R.string.send_feedback_successfully);
                                        mDetail.setText("");
                                        mImageFileList.clear();
                                        // removeAllViews also removes the add button, so it is
                                        // added back and made visible, leaving the container as it
                                        // was at creation.
                                        mImageAttaches.removeAllViews();
                                        mImageAttaches.addView(mAdd);
                                        mAdd.setVisibility(View.VISIBLE);
                                        // Checking bug triggers the exclusivity listener, which
                                        // unchecks the other two. Unchecking the log box goes
                                        // through its own listener, which records the cancel event
                                        // when the box was checked.
                                        mBug.setChecked(true);
                                        mLog.setChecked(false);
                                    } else {
                                        ToastUtil.getInstance().showShortToast(R.string.send_feedback_failed);
                                    }
                                }
                            });
                        }
                    }).start();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mDetail = (EditText) findViewById(R.id.et_feedback);
        mImageAttaches = (LinearLayout) findViewById(R.id.ll_img_attaches);
        mAdd = findViewById(R.id.iv_add);
        mDetailCount = (TextView) findViewById(R.id.tv_text_count);
        mBug = (RadioButton) findViewById(R.id.rb_bug);
        mBug.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSuggestions = (RadioButton) findViewById(R.id.rb_suggestions);
        mSuggestions.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mOther = (RadioButton) findViewById(R.id.rb_other);
        mOther.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mEmail = (EditText) findViewById(R.id.et_email);
        mLog = (CheckBox) findViewById(R.id.cb_upload);
        CustomToolbar toolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        mSubmit = toolbar.getRightButton();

        mDetail.addTextChangedListener(mTextWatcher);
        mDetail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DETAIL_COUNT)});
        mAdd.setOnClickListener(mOnClickListener);
        mEmail.setText(AccountManager.getInstance().getEmail());
        // The size shown is half the raw total: for example, three 1 MB log files show as 1.5 MB.
        // With no log files, the label shows a size of 0.
        File[] files = LoggerManager.GetLogFiles(this);
        long size = 0;
        if (files != null && files.length > 0) {
            long totalSize = 0;
            for (File file : files) {
                totalSize += file.length();
            }
            //Calculate the size after zip.
            size = totalSize / 2;
        }
        mLog.setText(getString(R.string.upload_log_file_size, SpaceFormatUtil.toString(size)));
        mLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    UMengManager.sendEvent("Cancel_Upload_Feedback_Log");
                    GAManager.getInstance().sendHitEvent("Setting", "Cancel_Upload_Feedback_Log", null);
                }
            }
        });
        mSubmit.setOnClickListener(mOnClickListener);
        // Starts disabled because the detail field is empty at creation; the text watcher enables
        // it once text is typed.
        mSubmit.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog does not outlive the activity's window.
        if (mSendDialog != null && mSendDialog.isShowing()) {
            mSendDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; any RESULT_OK result is read as a "selected_files" list of
        // File.
        if (resultCode == RESULT_OK) {
            ArrayList<File> files = (ArrayList<File>) data.getSerializableExtra("selected_files");
            for (File file : files) {
                final String path = file.getAbsolutePath();
                // A path that is already attached is skipped, so picking the same image twice adds
                // it only once.
                if (!mImageFileList.contains(path)) {
                    final View view = LayoutInflater.from(this).inflate(R.layout.item_feedback_img, mImageAttaches, false);
                    BaseImageView ivContent = (BaseImageView) view.findViewById(R.id.iv_content);
                    ivContent.setImage(path);
                    ivContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FileUtil.openFile(FeedbackActivity.this, "image/*", path);
                        }
                    });
                    ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
                    // Deleting removes both the view and the path. The add button is shown again,
                    // since the count is now below the maximum.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mImageAttaches.removeView(view);
                            mImageFileList.remove(path);
                            mAdd.setVisibility(View.VISIBLE);
                        }
                    });
                    // Inserting at childCount - 1 keeps the add button last. For example, when
                    // only the add button is present, the first thumbnail goes in at index 0.
                    mImageAttaches.addView(view, mImageAttaches.getChildCount() - 1);
                    mImageFileList.add(path);
                    // The add button is hidden as soon as the third image is added.
                    if (mImageFileList.size() == MAX_IMAGE_ATTACH_NUMBER) {
                        mAdd.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}

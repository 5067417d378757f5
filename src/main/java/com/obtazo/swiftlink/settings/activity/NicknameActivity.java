/*
 * Lets the user edit their nickname and save it to the server. The field starts with the current
 * nickname from AccountManager, and the toolbar's right button acts as save. That button is
 * enabled only for a changed, non-empty name of at most 30 characters. Saving hides the keyboard,
 * shows a progress view and calls AccountManager.changeProfile. On a successful reply the new
 * nickname is stored in the account info and handed back to the caller through setResult, and the
 * screen finishes after every reply, successful or not.
 */
package com.obtazo.swiftlink.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.account.entity.ProfileInfo;
import com.obtazo.swiftlink.httpclient.NetRequestError;
import com.obtazo.swiftlink.httpclient.NetRequestListener;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.CounterEditText;
import com.obtazo.swiftlink.ui.CustomToolbar;
import com.obtazo.swiftlink.util.Hardware;
import com.obtazo.swiftlink.util.JsonConvert;
import com.obtazo.swiftlink.util.ToastUtil;

public class NicknameActivity extends ActivityBase implements View.OnClickListener {

    private CustomToolbar mToolbar;
    private CounterEditText mEditTxtNickname;
    private Button mBtnSave;
    private View mProgressView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mToolbar = findViewById(R.id.tool_bar);
        mProgressView = findViewById(R.id.progress);
        // The save button is the toolbar's own right button, which is why onClick checks for
        // btn_right rather than an id from this layout.
        mBtnSave = mToolbar.getRightButton();
        mEditTxtNickname = findViewById(R.id.editTxtNickname);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        mToolbar.setOnBackClickListener(new CustomToolbar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        mToolbar.setOnRightClickListener(this);
        // Captured once here: the length listener compares against this original value, so
        // retyping the original name disables save again.
        final String nickName = AccountManager.getInstance().getNickname();
        mEditTxtNickname.setText(nickName);
        mEditTxtNickname.setOnTextLengthChanged(new CounterEditText.OnTextLengthChanged() {
            @Override
            public void changed(int length, String text) {
                // Example: with original name abc, typing abcd gives length 4 and a different
                // text, so save turns on. Clearing the field (length 0), typing abc again or going
                // past 30 characters turns it off.
                if (length > 0 && !text.equals(nickName) && length <= 30) {
                    mBtnSave.setEnabled(true);
                } else {
                    mBtnSave.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Save starts disabled; only the length listener turns it on.
        mBtnSave.setEnabled(false);
    }

    @Override
    protected void process() {
        super.process();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_nickname;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_right) {
            changeProfile();
        }
    }

    private void changeProfile() {
        Hardware.hidekeyboard(this);
        showProgress(true);
        AccountManager.getInstance();
        AccountManager.changeProfile(mEditTxtNickname.getText(), null, new NetRequestListener() {
            @Override
            public void onNetRequestResult(NetRequestResult netRequestResult) {
                showProgress(false);
                // A non-Ok network result and a missing server response both end in the generic
                // service error toast.
                if (netRequestResult.mNetErrorCode == NetRequestError.Ok && netRequestResult.mServerResponse != null) {
                    int code = netRequestResult.mServerResponse.mCode;
                    if (code != 0) {
                        Log4j.info("changed nickname errorCode: " + code);
                        // Nonzero server codes are logged through Log4j. All codes except 105 also
                        // show the message from getErrorString, while 105 closes the screen with
                        // no toast.
                        if (code != 105) {
                            ToastUtil.getInstance().showShortToast(getErrorString(code, null));
                        }
                    } else {
                        String jsonStr = netRequestResult.mServerResponse.mJsonResult;
                        if (!TextUtils.isEmpty(jsonStr)) {
                            ProfileInfo profileInfo = JsonConvert.fromJson(jsonStr, ProfileInfo.class);
                            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                            // The caller is given a result only when the reply parses and an
                            // account is loaded. Otherwise the screen closes with no extra data
                            // and the profile screen keeps its old hint.
                            if (profileInfo != null && accountInfo != null) {
                                accountInfo.setNickname(profileInfo.getNickname());
                                AccountManager.getInstance().setAccountInfo(accountInfo);
                                Intent intent = new Intent();
                                intent.putExtra(ProfileActivity.NICKNAME, profileInfo.getNickname());
                                setResult(ProfileActivity.REQUEST_NICKNAME, intent);
                            }
                        }
                    }
                } else {
                    ToastUtil.getInstance().showShortToast(R.string.error_access_service_error);
                }
                finish();
            }
        });
    }

    private void showProgress(boolean on) {
        mProgressView.setVisibility(on ? View.VISIBLE : View.GONE);
    }
}

/*
 * Lets a signed-in user change their password. attemptChangePassword first checks both fields
 * locally, then sends the old and new values through AccountManager.changePassword and waits for
 * its listener. A transport failure, a null server response or a nonzero server code hides the
 * progress view and reports the problem. On success it records analytics, then logs in again with
 * the stored email and the new password, and closes the screen only if that login returns without
 * throwing. The progress view is shown on submit and is hidden only on the error branches of the
 * request callback.
 */
package com.obtazo.swiftlink.settings.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obtazo.swiftlink.APShareException;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.httpclient.NetRequestError;
import com.obtazo.swiftlink.httpclient.NetRequestListener;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.PasswordEditText;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.Hardware;
import com.obtazo.swiftlink.util.ToastUtil;

import org.apache.log4j.Logger;

public class ChangePasswordActivity extends ActivityBase implements View.OnClickListener {
    private Logger Log4j = Logger.getLogger(ChangePasswordActivity.class);
    private Button mBtnReset;
    private PasswordEditText mEdtOldPassword;
    private PasswordEditText mEdtNewPassword;
    private View mProgressView;

    private TextInputLayout mTxtLayoutNewPassword;
    private TextInputLayout mTxtLayoutOldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        mProgressView = findViewById(R.id.wait);
        mEdtOldPassword = (PasswordEditText) findViewById(R.id.edtOldPassword);
        mEdtNewPassword = (PasswordEditText) findViewById(R.id.edtNewPassword);
        mBtnReset = (Button) findViewById(R.id.btnReset);

        mTxtLayoutNewPassword = (TextInputLayout) findViewById(R.id.txtLayoutNewPassword);
        mTxtLayoutOldPassword = (TextInputLayout) findViewById(R.id.txtLayoutOldPassword);
        mBtnReset.setOnClickListener(this);

        // Each field's listener puts back the plain eye drawable on any length change, replacing
        // the padded variant that a failed validation sets, so the icon is restored as soon as the
        // user edits the field.
        mEdtOldPassword.setOnTextChanged(new PasswordEditText.OnTextChanged() {
            @Override
            public void OnLengthChanged(int nLeftLength) {
                mTxtLayoutOldPassword.setPasswordVisibilityToggleDrawable(R.drawable.password_eye);
            }
        });

        mEdtNewPassword.setOnTextChanged(new PasswordEditText.OnTextChanged() {
            @Override
            public void OnLengthChanged(int nLeftLength) {
                mTxtLayoutNewPassword.setPasswordVisibilityToggleDrawable(R.drawable.password_eye);
            }
        });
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

    /**
     * Only the reset button is given this listener, so any other id falls through with no action.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnReset) {
            attemptChangePassword();
        }
    }

    private void attemptChangePassword() {
        final String sOldPassword = mEdtOldPassword.getText().toString();
        final String newPasswrod = mEdtNewPassword.getText().toString();

        // The checks run in order and a later failure overwrites focusView, so when both fields
        // fail, focus goes to the new-password field. cancel is set only together with focusView,
        // so requestFocus below never sees null.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(sOldPassword)) {
            mEdtOldPassword.setError(getString(R.string.input_required_info));
            focusView = mEdtOldPassword;
            cancel = true;
        }

        // An empty old password also meets this condition, so after the block above it ends with
        // the length message rather than the required-field one, plus the padded eye drawable.
        if (TextUtils.isEmpty(sOldPassword) || !isPasswordValid(sOldPassword)) {
            mEdtOldPassword.setError(getString(R.string.invalid_password_length));
            focusView = mEdtOldPassword;
            cancel = true;
            mTxtLayoutOldPassword.setPasswordVisibilityToggleDrawable(R.drawable.pasword_eye_padding_right);
        }

        // The new password gets only this check; an empty value fails through TextUtils.isEmpty
        // before isPasswordValid is reached.
        if (TextUtils.isEmpty(newPasswrod) || !isPasswordValid(newPasswrod)) {
            mEdtNewPassword.setError(getString(R.string.invalid_password_length));
            focusView = mEdtNewPassword;
            cancel = true;
            mTxtLayoutNewPassword.setPasswordVisibilityToggleDrawable(R.drawable.pasword_eye_padding_right);
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // Nothing is cleared before the request, so a failed attempt leaves both fields as
            // typed.
            showProgress(true);
            Hardware.hidekeyboard(this);
            AccountManager.getInstance();
            AccountManager.changePassword(sOldPassword, newPasswrod, new NetRequestListener() {
                @Override
                public void onNetRequestResult(NetRequestResult result) {
                    // A transport error and a missing response body are handled alike, with a
                    // generic toast, before mServerResponse.mCode is read.
                    if (result.mNetErrorCode != NetRequestError.Ok || result.mServerResponse == null) {
                        showProgress(false);
                        ToastUtil.getInstance().showShortToast(R.string.error_access_service_error);
                        return;
                    }

                    final int errorCode = result.mServerResponse.mCode;
                    if (errorCode != 0) {
                        showProgress(false);
                        Log4j.info("changed password errorCode: " + errorCode);
                        // Server code 105 goes to AppUtil.handleLogoff instead of a toast; every
                        // other nonzero code is turned into text by ActivityBase.getErrorString.
                        if (errorCode == 105) {
                            AppUtil.handleLogoff();
                        } else {
                            ToastUtil.getInstance().showShortToast(ActivityBase.getErrorString(errorCode, null));
                        }
                        return;
                    }

                    GAManager.getInstance().sendHitEvent("Setting", "Change Password", null);
                    UMengManager.sendEvent("Change_Password");
                    // AccountManager.login is called synchronously, so it runs on its own thread.
                    // Only finish is posted back with runOnUiThread; an APShareException leads to
                    // handleLogoff from this worker thread, with the progress view still shown.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AccountManager.login(AccountManager.getInstance().getEmail(), newPasswrod);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            } catch (APShareException e) {
                                Log4j.info("changed password, login failed: " + e.getMessage());
                                AppUtil.handleLogoff();
                            }
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden progress view takes no layout space.
     */
    private void showProgress(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

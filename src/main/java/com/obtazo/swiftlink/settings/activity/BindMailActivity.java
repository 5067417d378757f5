/*
 * Binds an email and password to the account. A button click validates both fields, then
 * AccountManager.bindMail sends them. Two panels share the screen: process() shows the send panel
 * first, and a server success switches to the resend panel through setStatus. A progress view is
 * shown while the request runs, and the server code picks the panel switch or one of several
 * toasts. The rebind button is a CountDownTimerButton, and its timer starts on each success.
 */
package com.obtazo.swiftlink.settings.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.httpclient.NetRequestError;
import com.obtazo.swiftlink.httpclient.NetRequestListener;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.CountDownTimerButton;
import com.obtazo.swiftlink.ui.PasswordEditText;
import com.obtazo.swiftlink.util.Hardware;
import com.obtazo.swiftlink.util.ToastUtil;

public class BindMailActivity extends ActivityBase implements View.OnClickListener{

    private Button btnBind;
    private CountDownTimerButton btnReBind;
    private EditText edtEmail;
    private PasswordEditText edtPassword;

    private LinearLayout mLayoutSendBind;
    private LinearLayout mLayoutResendBind;
    private View mProgressView;
    private TextInputLayout mTxtLayoutPassword;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        btnBind = (Button)findViewById(R.id.btnBind);
        btnReBind = (CountDownTimerButton)findViewById(R.id.btnRebind);
        edtEmail =  (EditText)findViewById(R.id.edtEmail);
        edtPassword = (PasswordEditText)findViewById(R.id.edtPassword);

        mLayoutResendBind = (LinearLayout)findViewById(R.id.layoutResendBind);
        mLayoutSendBind = (LinearLayout)findViewById(R.id.layoutSendBind);
        mProgressView = findViewById(R.id.wait);
        mTxtLayoutPassword = (TextInputLayout)findViewById(R.id.txtLayoutPassword);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        btnBind.setOnClickListener(this);
        btnReBind.setOnClickListener(this);
        // Any change in password length restores the normal eye drawable, undoing the padded
        // variant that onClick sets along with a password error.
        edtPassword.setOnTextChanged(new PasswordEditText.OnTextChanged() {
            @Override
            public void OnLengthChanged(int length) {
                mTxtLayoutPassword.setPasswordVisibilityToggleDrawable(R.drawable.password_eye);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void process() {
        super.process();
        setStatus(R.id.layoutSendBind);
    }

    /**
     * Only the two panel ids change anything; any other id leaves both visibilities as they are.
     */
    private void setStatus(int nID) {
        if(nID == R.id.layoutSendBind) {
            mLayoutSendBind.setVisibility(View.VISIBLE);
            mLayoutResendBind.setVisibility(View.GONE);
        }

        if(nID == R.id.layoutResendBind) {
            mLayoutSendBind.setVisibility(View.GONE);
            mLayoutResendBind.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_bind_mail;
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }

    /**
     * The callback hides the progress view first for every outcome, including a null result, which
     * then returns with no toast.
     */
    private void OnBindMail(String sEmail, String sPassword) {
        showProgress(true);
        AccountManager.bindMail(sEmail, sPassword, new NetRequestListener() {
            @Override
            public void onNetRequestResult(NetRequestResult result) {
                showProgress(false);

                if (result == null) {
                    return;
                }

                if(result.mNetErrorCode == NetRequestError.Ok && result.mServerResponse != null) {
                    int code = result.mServerResponse.mCode;
                    switch (code) {
                        // Success switches to the resend panel and starts the countdown on the
                        // rebind button. Codes 106 and 7 get specific toasts. Any other server
                        // code, a network failure or a missing response shows the generic error.
                        case 0 :
                            setStatus(R.id.layoutResendBind);
                            btnReBind.startTimer();
                            break;
                        case 106:
                            String error = ActivityBase.getErrorString(106, null);
                            ToastUtil.getInstance().showShortToast(error);
                            break;
                        case 7:
                            ToastUtil.getInstance().showShortToast(getString(R.string.error_one_request_per_minute));
                            break;
                        default:
                            ToastUtil.getInstance().showShortToast(R.string.error_access_service_error);
                            break;
                    }
                }  else {
                    ToastUtil.getInstance().showShortToast(R.string.error_access_service_error);
                }
            }
        });
    }

    private void showProgress(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Validation runs before the button id is checked, so both bind and rebind need valid
        // fields. Each failing check overwrites focusView, so focus ends on the last failure,
        // which means the password wins over the email. An empty email gets invalid_email first;
        // if isEmailValid also rejects it, error_invalid_email replaces that message.
        String sEmail = edtEmail.getText().toString();
        String sPassword = edtPassword.getText().toString();
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(sEmail)) {
            edtEmail.setError(getString(R.string.invalid_email));
            focusView = edtEmail;
        }

        if (!isEmailValid(sEmail)) {
            edtEmail.setError(getString(R.string.error_invalid_email));
            focusView = edtEmail;
        }

        if (TextUtils.isEmpty(sPassword)) {
            edtPassword.setError(getString(R.string.input_required_info));
            focusView = edtPassword;
            // The padded eye drawable goes with a password error; typing again brings back the
            // normal one through OnLengthChanged.
            mTxtLayoutPassword.setPasswordVisibilityToggleDrawable(R.drawable.pasword_eye_padding_right);
        }

        // The length check skips empty passwords, so the two password errors never both fire.
        if(!TextUtils.isEmpty(sPassword) && (!isPasswordValid(sPassword))) {
            edtPassword.setError(getString(R.string.invalid_password_length));
            focusView = edtPassword;
            mTxtLayoutPassword.setPasswordVisibilityToggleDrawable(R.drawable.pasword_eye_padding_right);
        }

        if(null != focusView) {
            focusView.requestFocus();
            return ;
        }


        int id = v.getId();
        switch (id) {
            case R.id.btnBind:
                // Only the first bind hides the keyboard. Rebind sends the current field values
                // again without hiding it.
                Hardware.hidekeyboard(this);
                OnBindMail(sEmail, sPassword);
                break;
            case R.id.btnRebind:
                OnBindMail(sEmail, sPassword);
                break;
            default:
                break;
        }
    }

}

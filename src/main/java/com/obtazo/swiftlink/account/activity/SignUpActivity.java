/*
 * Runs the e-mail sign-up screen. It binds the layout's fields and checks the e-mail and password
 * when the sign-up button is tapped. Only after both pass does it hide the keyboard and send a
 * registration request through AccountManager. The server's reply code decides what happens next:
 * code 0 shows a confirmation dialog whose OK button hands the credentials back to the calling
 * activity and closes this one, and every failure is reported as a short toast. The listeners and
 * the data setup use views found in initView, so that call must come before initViewListener and
 * initData.
 */
package com.obtazo.swiftlink.account.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.httpclient.NetRequestError;
import com.obtazo.swiftlink.httpclient.NetRequestListener;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.settings.activity.PrivacyActivity;
import com.obtazo.swiftlink.settings.activity.TermsActivity;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.PasswordEditText;
import com.obtazo.swiftlink.util.DialogUtil;
import com.obtazo.swiftlink.util.Hardware;
import com.obtazo.swiftlink.util.ToastUtil;

/**
 * Register activity
 */
public class SignUpActivity extends ActivityBase implements View.OnClickListener {
    /**
     * These view fields are filled once in initView and are read by every click handler, by the
     * password length listener and by the registration callback.
     */
    private Button mSignUp;
    private EditText mEmail;
    private PasswordEditText mPassword;
    private TextView mTerms;
    private TextView mPrivacy;
    private TextView mTxtSignUpHint;
    /**
     * Made visible just before a registration request is sent and hidden first thing in its
     * callback, so it is cleared on every outcome.
     */
    private View mProgressView;
    private TextInputLayout mTxtLayoutPassword;

    @Override
    protected int getContentView() {
        return R.layout.activity_signup;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mSignUp = (Button) findViewById(R.id.btnSignup);
        mEmail = (EditText) findViewById(R.id.edtEmail);
        mPassword = (PasswordEditText) findViewById(R.id.edtPassword);
        mTerms = (TextView) findViewById(R.id.txtTerms);
        mPrivacy = (TextView) findViewById(R.id.txtPrivacy);
        mTxtSignUpHint = (TextView) findViewById(R.id.txtSignUpHint);
        mTxtLayoutPassword = (TextInputLayout) findViewById(R.id.txtLayoutPassword);
        mProgressView = findViewById(R.id.wait);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        mSignUp.setOnClickListener(this);
        mTerms.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        // Any change in length restores the default eye drawable, undoing the padded variant that
        // onClick switches to when it flags the password with an error.
        mPassword.setOnTextChanged(new PasswordEditText.OnTextChanged() {
            @Override
            public void OnLengthChanged(int length) {
                mTxtLayoutPassword.setPasswordVisibilityToggleDrawable(R.drawable.password_eye);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        String txt = getString(R.string.permission_rationale);
        String strKey = getString(R.string.terms_of_service);
        // Finds the terms phrase inside the rationale sentence. If the phrase is not there,
        // indexOf returns -1 and the method returns early, so the hint keeps its layout text.
        final int startIndex = txt.indexOf(strKey);
        // For example, a 16-character phrase found at index 20 covers indexes 20 to 36, with the
        // end excluded.
        final int endIndex = startIndex + strKey.length();
        if (startIndex == -1) {
            return;
        }
        SpannableString styledText = new SpannableString(txt);
        // Only the terms phrase becomes tappable, and tapping it opens the terms screen. It is
        // drawn in the term colour at 15 dp with no underline, and SPAN_EXCLUSIVE_EXCLUSIVE stops
        // the style from spreading to text inserted at either edge.
        styledText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SignUpActivity.this.ToTermsActivity();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor
                        (R.color.term_privacy_color));
                ds.setUnderlineText(false);
                ds.setTextSize(Hardware.dp2px(SignUpActivity.this, 15));
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxtSignUpHint.setText(styledText);
    }

    @Override
    protected void process() {
        super.process();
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
     * Register Swift account
     *
     * @param userName user name
     * @param password password
     */
    void OnRegAccount(final String userName, final String password) {
        // The progress view is hidden as the callback's first step, so it is cleared on every path
        // below, including the silent return on a null result.
        showProgress(true);
        AccountManager.register(userName, password, new NetRequestListener() {
            @Override
            public void onNetRequestResult(NetRequestResult result) {
                showProgress(false);
                // A null result ends the flow without any message to the user.
                if (result == null) {
                    return;
                }
                // A transport error and a missing server body both lead to the same generic
                // service error toast.
                if (!(result.mNetErrorCode == NetRequestError.Ok && result.mServerResponse != null)) {
                    ToastUtil.getInstance().showShortToast(R.string.error_access_service_error);
                    return;
                }
                int errorCode = result.mServerResponse.mCode;
                // Code 0 is the only success path, and nothing further happens until the user
                // confirms the mail-verification dialog.
                if (errorCode == 0) {
                    DialogUtil.showDialogWithOK(SignUpActivity.this, R.string
                                    .error_open_mail_verify_account,
                            R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Pressing OK returns the user name and password to the caller
                                    // under the "UserName" and "Password" extras with RESULT_OK.
                                    // It then sends the register event to both analytics managers
                                    // and closes the activity.
                                    Intent intent = new Intent();
                                    intent.putExtra("UserName", userName);
                                    intent.putExtra("Password", password);
                                    SignUpActivity.this.setResult(RESULT_OK, intent);
                                    UMengManager.sendRegisterEventData();
                                    GAManager.getInstance().sendRegisterEventData();
                                    SignUpActivity.this.finish();
                                }
                            });
                } else if (106 == errorCode) {
                    String errorString = getErrorString(106, null);
                    ToastUtil.getInstance().showShortToast(errorString);
                } else if (errorCode == 7) {
                    ToastUtil.getInstance().showShortToast(getString(R.string.error_one_request_per_minute));
                } else {
                    ToastUtil.getInstance().showShortToast(R.string.error_access_service_error);
                }
            }
        });
    }

    private void showProgress(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignup:
                String email = mEmail.getText().toString();
                String password = mPassword.getText().toString();
                View focusView = null;
                // Every check runs, and each failing one sets its error and overwrites focusView.
                // Focus therefore lands on the last failing field, which is the password whenever
                // both fields fail. An empty e-mail is also passed to isEmailValid, and if that
                // rejects it, its message replaces the empty-field one.
                if (TextUtils.isEmpty(email)) {
                    mEmail.setError(getString(R.string.invalid_email));
                    focusView = mEmail;
                }
                if (!isEmailValid(email)) {
                    mEmail.setError(getString(R.string.error_invalid_email));
                    focusView = mEmail;
                }
                // The empty-password check and the length check cannot both fire, so at most one
                // password message appears. Either one swaps in the padded eye drawable, which the
                // length listener resets on the next edit.
                if (TextUtils.isEmpty(password)) {
                    mPassword.setError(getString(R.string.input_required_info));
                    focusView = mPassword;
                    mTxtLayoutPassword.setPasswordVisibilityToggleDrawable(R.drawable.pasword_eye_padding_right);
                }
                if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
                    mPassword.setError(getString(R.string.invalid_password_length));
                    focusView = mPassword;
                    mTxtLayoutPassword.setPasswordVisibilityToggleDrawable(R.drawable.pasword_eye_padding_right);
                }
                // Registration is sent only when no check failed; otherwise no request goes out
                // and the keyboard stays open.
                if (focusView != null) {
                    focusView.requestFocus();
                } else {
                    Hardware.hidekeyboard(this);
                    OnRegAccount(email, password);
                }

                break;
            case R.id.txtTerms:
                ToTermsActivity();
                break;
            case R.id.txtPrivacy:
                ToPrivacyActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the terms screen. It is reached both from the txtTerms click and from the tappable
     * phrase in the hint text.
     */
    private void ToTermsActivity() {
        Intent intent = new Intent(SignUpActivity.this, TermsActivity.class);
        startActivity(intent);
    }

    private void ToPrivacyActivity() {
        Intent intent = new Intent(SignUpActivity.this, PrivacyActivity.class);
        startActivity(intent);
    }
}

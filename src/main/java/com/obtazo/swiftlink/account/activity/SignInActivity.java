/*
 * Signs a user in either with an email and password or through a third-party authorization flow,
 * then returns RESULT_OK to the calling activity and closes. Email login is validated on the UI
 * thread and then performed on a worker thread through AccountManager.login. The UMeng providers
 * report to umAuthListener, and Google returns a sign-in intent result to onActivityResult; both
 * paths build a provider-specific OAuth info object and pass it to attemptOauthLogin, which calls
 * AccountManager.oauthLogin off the UI thread. After a successful login, onSignSuccess fetches
 * paired devices and the profile before finishing. The progress view is shown when an attempt
 * starts and hidden from the worker's finally block or from the listener's error, cancel and
 * empty-data paths.
 */
package com.obtazo.swiftlink.account.activity;

import android.Manifest;
import android.accounts.Account;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.APShareException;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.FacebookOAuthInfo;
import com.obtazo.swiftlink.account.entity.GoogleOAuthInfo;
import com.obtazo.swiftlink.account.entity.QQOAuthInfo;
import com.obtazo.swiftlink.account.entity.TwitterOAuthInfo;
import com.obtazo.swiftlink.account.entity.WeChatOAuthInfo;
import com.obtazo.swiftlink.account.entity.WeiBoOAuthInfo;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.notification.NotificationManager;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.PasswordEditText;
import com.obtazo.swiftlink.util.Hardware;
import com.obtazo.swiftlink.util.PermissionUtil;
import com.obtazo.swiftlink.util.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Implements the GoogleApiClient connection callbacks so that onCreate can register this activity
 * as the client's listener; all three callbacks are empty.
 */
public class SignInActivity extends ActivityBase implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request codes matched in onActivityResult. Each one selects which child result is handled
     * there, and any other code falls through to the UMShareAPI handler.
     */
    private static final int REQUEST_CODE_GOOGLE_LOGIN = 3;
    private static final int REQUEST_CODE_FORGET = 2;
    private static final int REQUEST_CODE_REGISTER = 1;

    /**
     * Obtained from the application context when the field is initialized, so it already exists
     * before onCreate runs; onDestroy releases the instance obtained for this activity.
     */
    private UMShareAPI mShareAPI = UMShareAPI.get(APShareApplication.getInstance().getApplicationContext());

    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set by handleSignInResult just before a Google login starts. attemptOauthLogin needs it to
     * request an access token; while it is null, the Google info is sent with only its ID token.
     */
    private Account mGoogleAccount = null;

    // UI references.
    private ImageView mImgFacebook;
    private ImageView mImgTwitter;
    private ImageView mImgGoogle;
    private ImageView mImgWeChat;
    private ImageView mImgWeiBo;
    private ImageView mImgQQ;

    private View mLayoutLocalLogin;
    private View mLayoutInternationalLogin;

    private EditText mEmailView;
    private PasswordEditText mPasswordView;
    private View mProgressView;
    private View mLoginFormView;
    private TextView mTxtSignUp;
    private TextView mTxtForgetPassword;
    private Button mBtnSignin;
    private TextInputLayout mTxtLayoutPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        // Set up the login form.
        mEmailView = (EditText)findViewById(R.id.email);
        mTxtSignUp = (TextView)findViewById(R.id.txtSignUp);
        mTxtForgetPassword = (TextView)findViewById(R.id.txtForgetPassword);

        mPasswordView = (PasswordEditText)findViewById(R.id.password);
        mBtnSignin = (Button)findViewById(R.id.btnSignin);

        mProgressView = findViewById(R.id.login_progress);

        // image
        mImgFacebook = (ImageView) findViewById(R.id.imgFacebook);
        mImgTwitter = (ImageView) findViewById(R.id.imgTwitter);
        mImgGoogle = (ImageView) findViewById(R.id.imgGoogle);

        mImgWeChat = (ImageView) findViewById(R.id.imgWeChat);
        mImgWeiBo = (ImageView) findViewById(R.id.imgWeiBo);
        mImgQQ = (ImageView) findViewById(R.id.imgQQ);

        mTxtLayoutPassword = (TextInputLayout) findViewById(R.id.txtLayoutPassword);

        mLayoutInternationalLogin = findViewById(R.id.layoutInternationalLogin);
        mLayoutLocalLogin = findViewById(R.id.layoutLocalLogin);


        mImgFacebook.setOnClickListener(this);
        mImgTwitter.setOnClickListener(this);
        mImgGoogle.setOnClickListener(this);
        mImgWeChat.setOnClickListener(this);
        mImgWeiBo.setOnClickListener(this);
        mImgQQ.setOnClickListener(this);

        mBtnSignin.setOnClickListener(this);
        mTxtSignUp.setOnClickListener(this);
        mTxtForgetPassword.setOnClickListener(this);

        // Each length change resets the toggle icon to the plain eye drawable, undoing the padded
        // variant that attemptLogin sets while the password field shows an error.
        mPasswordView.setOnTextChanged(new PasswordEditText.OnTextChanged() {
            @Override
            public void OnLengthChanged(int length) {
                mTxtLayoutPassword.setPasswordVisibilityToggleDrawable(R.drawable.password_eye);
            }
        });

        mLayoutInternationalLogin.setVisibility(View.GONE);
        mLayoutLocalLogin.setVisibility(View.VISIBLE);

        // requestIdToken with the server client id makes the returned account carry an ID token,
        // which handleSignInResult copies into GoogleOAuthInfo; requestEmail adds the email scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_server_client_id)).requestEmail().build();
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    /**
     * Returns result code 2 instead of RESULT_CANCELED (0), so the caller can tell a back-press
     * apart from a completed login (RESULT_OK, -1).
     */
    @Override
    public void onBackPressed() {
        setResult(2);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengManager.onResume(this);

        // Runs on every resume, but checkAllPermissions only goes on while the application reports
        // this as its first permission check.
        checkAllPermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }

    /**
     * Validates both fields and puts an error on each invalid one. Focus goes to the last failing
     * field checked, so a bad password takes focus over a bad email. Only when both fields pass
     * does it show progress, hide the keyboard and log in on a new thread.
     */
    private void attemptLogin() {
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // An empty email gets a different message than a malformed one; isEmailValid is only
        // reached for a non-empty string.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.invalid_email));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        // The toggle drawable switches to a padded version whenever the password field shows an
        // error; typing restores the plain one through the OnTextChanged callback set in onCreate.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.input_required_info));
            focusView = mPasswordView;
            mTxtLayoutPassword.setPasswordVisibilityToggleDrawable(R.drawable.pasword_eye_padding_right);
            cancel = true;
        }

        // Length is only checked for a non-empty password, so an empty one gets only the
        // required-field message.
        if( !TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.invalid_password_length));
            focusView = mPasswordView;
            mTxtLayoutPassword.setPasswordVisibilityToggleDrawable(R.drawable.pasword_eye_padding_right);
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);
            Hardware.hidekeyboard(this);

            // The network call runs off the UI thread; email and password are captured here as
            // effectively final locals.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With neither Wi-Fi nor mobile data, error code 200 is thrown so that the
                        // catch below turns it into a message through getErrorString.
                        if (!(mApplication.isWifiConnected()
                                || mApplication.isMobileNetworkConnected())) {
                            throw new APShareException(200);
                        }
                        // The analytics events and onSignSuccess are reached only if login returns
                        // without throwing; onSignSuccess then runs on this worker thread.
                        AccountManager.login(email, password);
                        UMengManager.sendLoginEventData("Mail");
                        GAManager.getInstance().sendHitEvent("Account", "Login", "Login by Mail");
                        onSignSuccess();
                    } catch (APShareException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                  // Code 109 gets a message formatted with the entered email, and
                                  // every other code is turned into text by getErrorString.
                                  if (e.getErrorCode() == 109){
                                    ToastUtil.getInstance().showShortToast(String.format(getString(R.string.error_account_not_exist), email));
                                } else {
                                    final String errorMsg = getErrorString(e.getErrorCode(), null);
                                    ToastUtil.getInstance().showShortToast(errorMsg);
                                }
                            }
                        });
                    } catch (Exception ae) {
                        // Any other exception is only printed and the user sees no toast; the
                        // finally block still hides the progress view.
                        ae.printStackTrace();

                    } finally {
                        // Hides the progress view on every outcome, including success, where
                        // onSignSuccess has already called finish.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(false);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Accepts any provider info type. The instanceof checks below add a Google access token or a
     * WeChat union id before AccountManager.oauthLogin is called, and other types pass through
     * unchanged. Errors are reported as in attemptLogin, except that code 109 gets no special
     * message.
     */
    private  <T> void attemptOauthLogin(final T oauthInfo) {
        // Show a progress spinner, and kick off a background task to
        // perform the user login attempt.
        showProgress(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!(mApplication.isWifiConnected() || mApplication.isMobileNetworkConnected())) {
                        throw new APShareException(200);
                    }

                    // getToken blocks while it fetches the token, which is one reason this work
                    // runs on the worker thread and not on the UI thread.
                    if (oauthInfo instanceof GoogleOAuthInfo && mGoogleAccount != null ) {
                        // The oauth2: prefix followed by space-separated scope URLs is the scope
                        // format getToken takes when asked for an OAuth2 access token.
                        String scopes = "oauth2: https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";
                        String accessToken = GoogleAuthUtil.getToken(SignInActivity.this, mGoogleAccount, scopes);
                        ((GoogleOAuthInfo) oauthInfo).setAccessToken(accessToken);

                    }

                    // When the authorization data carried no unionid, it is fetched through
                    // AccountManager.getWeChatUnionId from the rest of the WeChat info before
                    // login.
                    if (oauthInfo instanceof WeChatOAuthInfo){
                        if (TextUtils.isEmpty(((WeChatOAuthInfo) oauthInfo).getUnionId())) {
                            Log4j.info("unionId is empty");
                            final String unionid = AccountManager.getWeChatUnionId((WeChatOAuthInfo) oauthInfo);
                            ((WeChatOAuthInfo) oauthInfo).setUnionId(unionid);
                        }
                    }


                    AccountManager.oauthLogin(oauthInfo);

                    onSignSuccess();

                }catch (APShareException e){
                    Log4j.info(e.getMessage() +
                            "error code:" + e.getErrorCode());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String errorMsg = getErrorString(e.getErrorCode(), null);
                            ToastUtil.getInstance().showShortToast(errorMsg);
                        }
                    });
                } catch (Exception ae) {
                    ae.printStackTrace();

                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(false);
                        }
                    });
                }
            }
        }).start();
    }



    /**
     * Called on the login worker thread after a successful login. A failure while fetching paired
     * devices or the profile is only logged, and the finally block still returns RESULT_OK and
     * finishes, so the login counts as successful either way.
     */
    void onSignSuccess() {
        try {
            PairManager.getPairedDevices();
            AccountManager.getProfile();
        } catch (APShareException e) {
            Log4j.info("login success, but getPairedDevices or getProfile error." + e.getMessage());
        } finally {
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Shows or hides the progress UI.
     */
    private void showProgress(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the Facebook, Twitter and Google buttons are blocked here when there is no network. The
     * email button and the other providers reach the switch, and attemptLogin and
     * attemptOauthLogin then do their own network check.
     */
    @Override
    public void onClick(View v) {

        if( (v.getId() == R.id.imgFacebook || v.getId() == R.id.imgTwitter || v.getId() == R.id.imgGoogle) &&
                !(mApplication.isWifiConnected() || mApplication.isMobileNetworkConnected())) {
            ToastUtil.getInstance().showShortToast(R.string.error_no_network);
            return;
        }

        switch (v.getId()){
            case R.id.btnSignin:
                attemptLogin();
                break;
            case R.id.imgFacebook:
                // Facebook alone goes through getPlatformInfo, while the other UMeng providers use
                // doOauthVerify; all of them report back to umAuthListener.
                mShareAPI.getPlatformInfo(SignInActivity.this, SHARE_MEDIA.FACEBOOK, umAuthListener);
                break;
            case R.id.imgTwitter:
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.TWITTER, umAuthListener);
                break;
            case R.id.imgGoogle:
                // Google Sign In
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                // The result comes back in onActivityResult under REQUEST_CODE_GOOGLE_LOGIN and is
                // passed to handleSignInResult.
                startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_LOGIN);

                break;
            case R.id.imgWeChat:
                // An existing WeChat authorization is deleted first, then authorization starts again
                if(mShareAPI.isAuthorize(this, SHARE_MEDIA.WEIXIN)){
                    // When the delete completes, umDeleteWeChatAuthListener starts doOauthVerify
                    // again, so both branches end in umAuthListener.
                    mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, umDeleteWeChatAuthListener);
                } else {
                    mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                }
                break;
            case R.id.imgWeiBo:
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.imgQQ:
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.txtSignUp:
                toSignUpActivity();
                break;
            case R.id.txtForgetPassword:
                toForgetPasswordActivity();
                break;
        }

    }

    /**
     * Shared callback for every UMeng provider. onComplete maps the provider's data map into that
     * provider's info type and starts attemptOauthLogin, which hides the progress view when it
     * finishes. Errors, cancels and a null map hide the progress view here instead.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showProgress(true);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null map leaves nothing to log in with, so the progress view shown by onStart is
            // hidden and no login starts.
            if (data == null) {
                showProgress(false);
                return;
            }

            // Each provider stores the same fields under its own key names. For example,
            // Facebook's token is under accessToken, while Twitter and WeChat use access_token.
            if (platform == SHARE_MEDIA.FACEBOOK) {
                FacebookOAuthInfo fbOAuthInfo = new FacebookOAuthInfo();
                fbOAuthInfo.setAccessToken(data.get("accessToken"));
                fbOAuthInfo.setUseId(data.get("uid"));
                fbOAuthInfo.setNickname(data.get("name"));
                fbOAuthInfo.setAvatar(data.get("profilePictureUri"));
                attemptOauthLogin(fbOAuthInfo);
                // Login events here are sent as soon as the attempt starts, before the server's
                // login result is known.
                UMengManager.sendLoginEventData("Facebook");
                GAManager.getInstance().sendLoginEventData("Login by Facebook");
            } else if (platform == SHARE_MEDIA.TWITTER) {
                TwitterOAuthInfo twitterOAuthInfo = new TwitterOAuthInfo();
                twitterOAuthInfo.setAccessToken(data.get("access_token"));
                twitterOAuthInfo.setAccessTokenSecret(data.get("access_token_secret"));
                twitterOAuthInfo.setUseId(data.get("uid"));
                twitterOAuthInfo.setNickname(data.get("name"));
                twitterOAuthInfo.setAvatar(data.get("iconurl"));
                attemptOauthLogin(twitterOAuthInfo);
                UMengManager.sendLoginEventData("Twitter");
                GAManager.getInstance().sendLoginEventData("Login by Twitter");
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                WeChatOAuthInfo weChatOAuthInfo = new WeChatOAuthInfo();
                weChatOAuthInfo.setAccessToken(data.get("access_token"));
                // unionid may be absent from the map; attemptOauthLogin then fetches it before
                // logging in.
                weChatOAuthInfo.setUnionId(data.get("unionid"));
                weChatOAuthInfo.setOpenId(data.get("openid"));
                weChatOAuthInfo.setNickname(data.get("name"));
                weChatOAuthInfo.setAvatar(data.get("iconurl"));
                UMengManager.sendLoginEventData("WeChat");
                GAManager.getInstance().sendLoginEventData("Login by WeChat");

                // Only the key names are logged, not their values.
                for(String key : data.keySet()) {
                    Log4j.info("key: " + key);
                }

                attemptOauthLogin(weChatOAuthInfo);
            } else if (platform == SHARE_MEDIA.SINA) {
                WeiBoOAuthInfo weiBoOAuthInfo = new WeiBoOAuthInfo();
                // Weibo's token is read from accessToken first, with access_token as the fallback;
                // if both are empty, the token stays unset.
                if(!TextUtils.isEmpty(data.get("accessToken"))) {
                    weiBoOAuthInfo.setAccessToken(data.get("accessToken"));
                } else if(!TextUtils.isEmpty(data.get("access_token"))) {
                    weiBoOAuthInfo.setAccessToken(data.get("access_token"));
                }
                weiBoOAuthInfo.setUseId(data.get("uid"));
                weiBoOAuthInfo.setNickname(data.get("name"));
                weiBoOAuthInfo.setAvatar(data.get("iconurl"));
                attemptOauthLogin(weiBoOAuthInfo);
                UMengManager.sendLoginEventData("Sina");
                GAManager.getInstance().sendLoginEventData("Login by Sina");
            } else if (platform == SHARE_MEDIA.QQ) {
                QQOAuthInfo qqOAuthInfo = new QQOAuthInfo();
                qqOAuthInfo.setAccessToken(data.get("accessToken"));
                // QQ's user id is taken from the unionid key, and openid goes into its own field.
                qqOAuthInfo.setUseId(data.get("unionid"));
                qqOAuthInfo.setOpenId(data.get("openid"));
                qqOAuthInfo.setNickname(data.get("name"));
                qqOAuthInfo.setAvatar(data.get("iconurl"));
                attemptOauthLogin(qqOAuthInfo);
                UMengManager.sendLoginEventData("QQ");
                GAManager.getInstance().sendLoginEventData("Login by QQ");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // On QQ, an error message containing 2008 selects the not-installed string; every
            // other error gets the generic authorization-failure string.
            if(platform == SHARE_MEDIA.QQ && t.getMessage().contains("2008")) {
                ToastUtil.getInstance().showShortToast(R.string.error_not_install_qq);
            } else {
                ToastUtil.getInstance().showShortToast(R.string.error_auth_fail);
            }

            showProgress(false);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtil.getInstance().showShortToast(R.string.error_auth_cancel);
            showProgress(false);
        }
    };

    /**
     * Used only while a stored WeChat authorization is cleared from onClick. Completing the delete
     * starts a fresh doOauthVerify with umAuthListener, so the new authorization data reaches the
     * normal login path. Start and cancel do nothing.
     */
    private UMAuthListener umDeleteWeChatAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> stringStringMap) {
            mShareAPI.doOauthVerify(SignInActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if(platform == SHARE_MEDIA.QQ && t.getMessage().contains("2008")) {
                ToastUtil.getInstance().showShortToast(R.string.error_not_install_qq);
            } else {
                ToastUtil.getInstance().showShortToast(R.string.error_auth_fail);
            }

            showProgress(false);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_REGISTER:
                // A successful registration only fills in the email field with the returned user
                // name; the user still has to sign in.
                if(resultCode == RESULT_OK) {
                    String userName = data.getExtras().getString("UserName");
                    data.getExtras().getString("Password");

                    mEmailView.setText(userName);
                    return;
                }
                break;

            case REQUEST_CODE_FORGET:
                // When the forget-password screen returns RESULT_OK, this screen closes too, with
                // no result set here.
                if(resultCode == RESULT_OK) {
                    finish();
                }
                return;

            case REQUEST_CODE_GOOGLE_LOGIN:
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
                return;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On success, copies the ID token, display name, photo URL (null when absent) and account id
     * into GoogleOAuthInfo. It stores the Account in mGoogleAccount before calling
     * attemptOauthLogin, whose worker thread reads it to fetch an access token. On failure it only
     * shows a toast and logs the status message.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            GoogleOAuthInfo googleOAuthInfo = new GoogleOAuthInfo();
            googleOAuthInfo.setIdToken(acct.getIdToken());
            googleOAuthInfo.setNickname(acct.getDisplayName());
            googleOAuthInfo.setAvatar(acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null);
            googleOAuthInfo.setUseId(acct.getId());
            mGoogleAccount = acct.getAccount();
            attemptOauthLogin(googleOAuthInfo);
            UMengManager.sendEvent("Login", "Type", "Google");
            GAManager.getInstance().sendHitEvent("Account", "Login", "Login by Google");
        } else {
            ToastUtil.getInstance().showShortToast(R.string.error_auth_fail);
            Log4j.info("google, authorization error, " + result.getStatus().getStatusMessage());
        }
    }

    /**
     * Left empty; these callbacks exist because onCreate registers the activity as the
     * GoogleApiClient listener.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void toSignUpActivity(){
        // The result arrives under REQUEST_CODE_REGISTER, and onActivityResult reads its UserName
        // extra.
        startActivityForResult(new Intent(this, SignUpActivity.class), REQUEST_CODE_REGISTER);
    }

    private void toForgetPasswordActivity() {
        // The result arrives under REQUEST_CODE_FORGET, where RESULT_OK also closes this screen.
        startActivityForResult(new Intent(this, ForgetActivity.class), REQUEST_CODE_FORGET);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(SignInActivity.this).release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (permissions == null || permissions.length == 0) {
            return;
        }

        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        // Permissions and results are paired by index, so arrays of different lengths are ignored.
        if (permissions.length != grantResults.length) {
            return;
        }

        // Report each granted permission
        for (int i = 0; i < permissions.length; ++i) {
            if (TextUtils.equals(Manifest.permission.READ_CONTACTS, permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                UMengManager.sendEvent("Open_Permission", "Type", "Contacts");
                GAManager.getInstance().sendHitEvent("Permission", "Allow Access", "Read Contacts");
            } else if (TextUtils.equals(Manifest.permission.READ_CALL_LOG, permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                UMengManager.sendEvent("Open_Permission", "Type", "Call History");
                GAManager.getInstance().sendHitEvent("Permission", "Allow Access", "Read Call History");
            } else if (TextUtils.equals(Manifest.permission.READ_SMS, permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                UMengManager.sendEvent("Open_Permission", "Type", "Message");
                GAManager.getInstance().sendHitEvent("Permission", "Allow Access", "Read SMS");
            }
        }

        // Reached only when none of the early checks returned, so the notification check is
        // skipped whenever they do.
        if (APShareApplication.getInstance().isRequestNotificationPermission()) {
            NotificationManager.checkEnable(SignInActivity.this);
        }
    }

    /**
     * Requests permissions only while the application reports this as the first check; the answers
     * to any request made here arrive in onRequestPermissionsResult.
     */
    private void checkAllPermissions() {
        if (!APShareApplication.getInstance().isFirstCheckPermission()) {
            return;
        }

        PermissionUtil.checkPermissionAndRequest(this);
    }
}

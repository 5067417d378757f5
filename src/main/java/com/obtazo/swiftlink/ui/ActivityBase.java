/*
 * Base activity that runs a fixed setup sequence in onCreate and offers shared helpers for error
 * text, dialogs and input checks. onCreate fetches the application singleton, keeps a weak
 * reference to itself and the input method manager, then asks getContentView for a layout. Only
 * when that id is non-zero does it set the layout and call initView, initViewListener, initData
 * and process, in that order. Subclasses override these hooks instead of onCreate. The static
 * getErrorString overloads turn numeric codes, socket errors and message errors into localized
 * strings, but any non-empty info text passed in wins.
 */
package com.obtazo.swiftlink.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.util.SpaceFormatUtil;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class ActivityBase extends AppCompatActivity
{
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final Logger Log4j = Logger.getLogger(TAG);

    protected APShareApplication mApplication;

    /**
     * Read by showErrorDialog to check that the activity still exists and is not finishing before
     * a dialog is shown.
     */
    private WeakReference<Activity> activityWeakRef;

    /**
     * Set only in onDestroy, after the superclass call, and read through isActivityDestroyed.
     */
    private boolean mIsDestroyed = false;

    public boolean isActivityDestroyed() {
        return mIsDestroyed;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mApplication = APShareApplication.getInstance();

        activityWeakRef = new WeakReference<Activity>(this);

        // Fetched before the hooks run, because onTouchEvent uses it to hide the keyboard.
        manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

        // Runs before any layout is set, so work that must come before setContentView belongs
        // here.
        beforeSetContentView();
        int layoutId = getContentView();
        // A zero id skips the layout and all four init hooks; only the log line runs.
        if (layoutId != 0)
        {
            setContentView(layoutId);

            initView(savedInstanceState);
            initViewListener();
            initData();
            process();
        }

        Log4j.info("onCreate: "+ TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void beforeSetContentView() {
    }

    /**
     * Call before <code>setContentView()</code> In <code>onCreate()</code>
     *
     * @return the layout id, if you don't need to call <code>setContentView()</code>
     * just return 0
     */
    protected int getContentView()
    {
        return 0;
    }

    /**
     * Init the view that will be used
     */
    protected void initView(Bundle savedInstanceState)
    {

    }

    /**
     * Init view listener
     */
    protected void initViewListener()
    {

    }

    /**
     * Init data
     */
    protected void initData()
    {

    }

    /**
     * Last hook, called after initData and only when getContentView returned a non-zero id.
     */
    protected void process()
    {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 显示错误消息
     *
     * @param title 错误提示
     * @param info  错误详细信息
     */
    public void showErrorDialog(String title, String info) {
        // If the activity is gone or finishing, nothing is shown and no error is reported.
        if (activityWeakRef != null && activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            // For title "A" and info "B" the message is "A", a dashed line, "B", then another
            // dashed line, each on its own line.
            String msg = title + "\n----------------------\n" + info + "\n----------------------\n";
            AlertDialog dialog = new AlertDialog.Builder(this).setMessage(msg).create();
            dialog.show();
        }

    }

    InputMethodManager manager;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch-down that reaches the activity itself hides the soft keyboard, and only
        // when the focused view still has a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDestroyed = true;
    }

    /**
     * Non-empty info is returned unchanged. Otherwise the code picks a string: 101, 106 to 109 and
     * 116 are account or password errors, 200 and 201 are network errors, and anything else, such
     * as 999, gives error_unknown.
     */
    public static String getErrorString(int errCode, String info) {
        if (!TextUtils.isEmpty(info))
            return info;
        APShareApplication application = APShareApplication.getInstance();
        String errorString;
        switch (errCode) {
            case 116:
                errorString = application.getString(R.string.error_same_old_password);
                break;
            case 106:
                errorString = application.getString(R.string.error_account_already_exist);
                break;
            case 107:
                errorString = application.getString(R.string.error_account_not_verified);
                break;
            case 109:
                errorString = application.getString(R.string.error_account_not_exist);
                break;
            case 108:
                errorString = application.getString(R.string.error_invalid_password_or_account);
                break;
            case 101:
                errorString = application.getString(R.string.error_invalid_old_password);
                break;
            case 200:
                errorString = application.getString(R.string.error_no_network);
                break;
            case 201:
                errorString = application.getString(R.string.error_access_service_error);
                break;

            default:
                errorString = application.getString(R.string.error_unknown);
                break;
        }
        return errorString;
    }

    /**
     * ServerClosed and ServerNetworkDown share one message. ClientNetworkDown and every other
     * value fall back to error_unknown. A null errCode with empty info throws NullPointerException
     * at the switch.
     */
    public static String getErrorString(SocketError errCode, String info) {
        if (!TextUtils.isEmpty(info))
            return info;
        APShareApplication application = APShareApplication.getInstance();
        String errorString;
        switch (errCode) {
            case ServerClosed:
            case ServerNetworkDown:
                errorString = application.getString(R.string.error_server_connection_unavailable);
                break;
            case ClientNetworkDown:
                errorString = application.getString(R.string.error_unknown);
                break;
            default:
                errorString = application.getString(R.string.error_unknown);
                break;
        }
        return errorString;
    }

    public static String getErrorString(MessageError errCode, String info) {
        if (!TextUtils.isEmpty(info))
            return info;
        APShareApplication application = APShareApplication.getInstance();
        String errorString;
        switch (errCode) {
            // NoPermission reuses the server-connection-unavailable text.
            case NoPermission:
                errorString = application.getString(R.string.error_server_connection_unavailable);
                break;
            case FileTooLarge:
                // The long suffix keeps the product in long arithmetic, and 50 * 1024 * 1024 =
                // 52,428,800 bytes is formatted into the size-limit message.
                errorString = application.getString(R.string.error_file_size_limitation, SpaceFormatUtil.toString(50 * 1024 * 1024L));
                break;
            case LackOfTraffic:
                errorString = application.getString(R.string.error_traffic_data_not_enough);
                break;
            default:
                errorString = application.getString(R.string.error_unknown);
                break;
        }
        return errorString;
    }

    public boolean isEmailValid(String email) {
        // The whole string must match the platform email pattern; a partial match returns false.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isPasswordValid(String password) {
        // Counts UTF-16 chars and accepts 6 to 16 inclusive, so "abc12" with 5 fails and "abcdef"
        // with 6 passes.
        return password.length() >= 6 && password.length() <= 16;
    }
}

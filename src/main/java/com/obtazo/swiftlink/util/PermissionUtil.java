/*
 * Static helpers for Android runtime permissions. On API levels below 23 every check reports
 * success without asking. On newer levels the check methods collect the permissions that are not
 * granted yet, start a system request with code PERMISSIONS_REQUEST, and return false, so the real
 * outcome arrives later in the Activity or Fragment result callback. The shared _isRequestNow flag
 * is set at the start of each check and cleared either when nothing is missing or when ParseResult
 * is called. getRequestFinished reads that flag. The app-wide check runs an explanation dialog in
 * place of the first request.
 */
package com.obtazo.swiftlink.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.ui.PermissionPromotDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Read and written without any locking. It is true from the start of a check until either
     * every checked permission turns out granted or ParseResult runs.
     */
    public static boolean _isRequestNow = false;
    /**
     * Request code passed to every requestPermissions call; the Activity or Fragment result
     * callback receives it back.
     */
    public static final int PERMISSIONS_REQUEST = 99;

    /**
     * 检查并申请应用需要的权限
     * @return  true用户已经授予了所有权限
     */
    public static boolean checkPermissionAndRequest(Activity activity) {
        // Below API 23 permissions are granted at install time, so the check reports success
        // without setting the flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        _isRequestNow = true;
        boolean requestPermission;
        List<String> needGrantPermissions = new ArrayList<String>();  // 用户尚未授予的权限
        // Each permission is checked on its own and only the missing ones are collected, so the
        // system dialog asks only for those.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (activity.checkSelfPermission(Manifest.permission.VIBRATE)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.VIBRATE);
        }

        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (activity.checkSelfPermission(Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.RECEIVE_SMS);
        }

        if (activity.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.READ_CONTACTS);
        }

        if (activity.checkSelfPermission(Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.SEND_SMS);
        }

        if (activity.checkSelfPermission(Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.CALL_PHONE);
        }

        // ANSWER_PHONE_CALLS exists only from API 26; the && stops before the lookup on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }

        if (activity.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        }

        if (activity.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        if (activity.checkSelfPermission(Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.READ_CALL_LOG);
        }

        if (activity.checkSelfPermission(Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.READ_SMS);
        }

        if (activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {

            needGrantPermissions.add(Manifest.permission.GET_ACCOUNTS);
        }

        // When anything is missing the method returns false at once. The outcome arrives later
        // through the result callback, and _isRequestNow stays true until ParseResult clears it.
        if (needGrantPermissions.size() > 0) {
            // 如果用户未授予此权限
            requestPermission = false;

            final String[] permissionsArray = new String[needGrantPermissions.size()];
            needGrantPermissions.toArray(permissionsArray);
            // The application-wide first-check flag is cleared before the explanation dialog is
            // shown. As long as it stays false, later calls skip the dialog and go straight to the
            // system request.
            if (APShareApplication.getInstance().isFirstCheckPermission()) {
                // 第一次先弹出权限说明对话框
                APShareApplication.getInstance().setFirstCheckPermission(false);
                PermissionPromotDialog permissionPromotDialog = new PermissionPromotDialog();
                permissionPromotDialog.setPermissionArray(permissionsArray);
                // The dialog gets the same array of missing permissions; this branch does not call
                // requestPermissions itself.
                permissionPromotDialog.show(activity.getFragmentManager(), null);

            } else {
                activity.requestPermissions(permissionsArray, PERMISSIONS_REQUEST);
            }


        } else {
            // 如果用户已经授予此权限
            requestPermission = true;
            _isRequestNow = false;
        }


        return requestPermission;
    }

    /**
     * Single-permission version of the flow above with no explanation dialog. It returns true when
     * the permission is granted or the API level is below 23; otherwise it starts the system
     * request and returns false.
     */
    public static boolean checkPermissionAndRequest(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        _isRequestNow = true;
        boolean requestPermission;
        List<String> needGrantPermissions = new ArrayList<String>();  // 用户尚未授予的权限
        if (activity.checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            needGrantPermissions.add(permission);
        }

        if (needGrantPermissions.size() > 0) {
            // 如果用户未授予此权限
            requestPermission = false;

            final String[] permissionsArray = new String[needGrantPermissions.size()];
            needGrantPermissions.toArray(permissionsArray);

            activity.requestPermissions(permissionsArray, PERMISSIONS_REQUEST);

        } else {
            // 如果用户已经授予此权限
            requestPermission = true;
            _isRequestNow = false;
        }


        return requestPermission;
    }

    /**
     * Takes the arrays from the permission result callback, where index i of permissions matches
     * index i of grantResults.
     */
    public static void ParseResult( String[] permissions, int[] grantResults ) {
        for( int i = 0 ; i < permissions.length; i ++ ) {
            String permission = permissions[i];
            if (permission == Manifest.permission.READ_CALL_LOG)
            {
                int result = grantResults[i];
            }

            if (permission == Manifest.permission.READ_SMS)
            {
                int result = grantResults[i];
            }

            if (permission == Manifest.permission.READ_CONTACTS)
            {
                int result = grantResults[i];
            }

            if (permission == Manifest.permission.WRITE_CONTACTS)
            {
                int result = grantResults[i];
            }
            if (permission == Manifest.permission.READ_EXTERNAL_STORAGE)
            {
                int result = grantResults[i];
            }
        }

        // Clearing the flag here is what lets getRequestFinished return true after a request that
        // was still open.
        _isRequestNow = false;
    }

    /**
     * Checks only READ_EXTERNAL_STORAGE and, like checkPermission, starts a request when it is
     * missing.
     */
    public static boolean checkStoragePermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE );
    }

    public static boolean checkCameraPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA );
    }

    public static boolean checkCameraPermission(Fragment fragment) {
        return checkPermission(fragment, Manifest.permission.CAMERA );
    }

    /**
     * Same flow as the Activity version, but the check uses the fragment's context and the request
     * goes through the fragment, so the fragment's own result callback receives
     * PERMISSIONS_REQUEST.
     */
    public static boolean checkPermission( Fragment fragment, String permission ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        _isRequestNow = true;
        boolean requestPermission;
        List<String> needGrantPermissions = new ArrayList<String>();  // 用户尚未授予的权限
        if (fragment.getContext().checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            needGrantPermissions.add(permission);
        }

        if (needGrantPermissions.size() > 0) {
            // 如果用户未授予此权限
            requestPermission = false;

            final String[] permissionsArray = new String[needGrantPermissions.size()];
            needGrantPermissions.toArray(permissionsArray);

            fragment.requestPermissions(permissionsArray, PERMISSIONS_REQUEST);

        } else {
            // 如果用户已经授予此权限
            requestPermission = true;
            _isRequestNow = false;
        }


        return requestPermission;
    }

    /**
     * Behaves like the single-permission checkPermissionAndRequest overload: it sets the flag,
     * requests when the permission is missing, and returns false until it is granted.
     */
    public static boolean checkPermission( Activity activity, String permission ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        _isRequestNow = true;
        boolean requestPermission;
        List<String> needGrantPermissions = new ArrayList<String>();  // 用户尚未授予的权限
        if (activity.checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            needGrantPermissions.add(permission);
        }

        if (needGrantPermissions.size() > 0) {
            // 如果用户未授予此权限
            requestPermission = false;

            final String[] permissionsArray = new String[needGrantPermissions.size()];
            needGrantPermissions.toArray(permissionsArray);

            activity.requestPermissions(permissionsArray, PERMISSIONS_REQUEST);

        } else {
            // 如果用户已经授予此权限
            requestPermission = true;
            _isRequestNow = false;
        }


        return requestPermission;
    }

    /**
     * True when no check started by this class is still waiting. A check that found everything
     * granted clears the flag before it returns.
     */
    public static boolean getRequestFinished() {
        return !_isRequestNow;
    }

    /**
     * A plain check with no request and no flag change; using the application instance as context
     * lets it run without an Activity.
     */
    public static boolean hasPermission(String permission){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        APShareApplication application = APShareApplication.getInstance();
        return ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests without checking first and without touching _isRequestNow; below API 23 it does
     * nothing.
     */
    public static void requestPermission(Activity activity, String permission){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            activity.requestPermissions(new String[]{permission}, PERMISSIONS_REQUEST);
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise, if the system says a
     * rationale should be shown, the permission is requested again. In every other case the app's
     * settings screen opens and msgId is shown as a short toast.
     * shouldShowRequestPermissionRationale is also false before the very first request, so that
     * case goes to settings too.
     */
    public static boolean checkAndRequestOrToast(Activity activity, String permission, int msgId){
        if(hasPermission(permission)){
            return true;
        }
        if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)){
            requestPermission(activity, permission);
        }else {
            toSelfSetting(activity);
            ToastUtil.getInstance().showShortToast(msgId);
        }
        return false;
    }

    /**
     * Opens the system details page for this package through a package: URI;
     * FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an Activity.
     */
    public static void toSelfSetting(Context context) {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri mPackageURI = Uri.fromParts("package", context.getPackageName(), null);
        mIntent.setData(mPackageURI);
        context.startActivity(mIntent);
    }
}

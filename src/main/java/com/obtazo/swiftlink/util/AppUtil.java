/*
 * Static helpers shared by the app's processes: package and version lookups, device and network
 * state checks, activity, task and service queries through ActivityManager, and commands to the
 * separate core process. Several helpers branch on which process they run in: exitApp and
 * handleLogoff test APShareApplication.isInUIProcess, isAppAlive looks for a process named the
 * package plus ":core", and sendCommandToRemoteService only delivers a Bundle when
 * RemoteCoreService is already running. Hidden platform calls, such as reading system properties,
 * collapsing the status bar and reading the hotspot state, go through reflection and fall back to
 * an empty or false result, or do nothing, when they fail.
 */
package com.obtazo.swiftlink.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.RequestPermissionActivity;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.coreprocess.RemoteCoreManager;
import com.obtazo.swiftlink.coreprocess.RemoteCoreService;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.socket.SocketManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class AppUtil {
    final static String TAG = AppUtil.class.getSimpleName();
    private static Logger Log4j = Logger.getLogger(AppUtil.class);

    /**
     * Returns an empty string instead of null when getPackageInfo cannot find this app's own
     * package.
     */
    public static String getPackageName(Context context) {
        PackageInfo info = AppUtil.getPackageInfo(context);
        if (info == null) {
            return "";
        } else {
            return info.packageName;
        }
    }

    /**
     * Never returns null: a missing package info, or a null or empty versionName, both yield "".
     */
    public static String getVersionName(Context context) {
        PackageInfo info = AppUtil.getPackageInfo(context);
        String ret = "";
        if (info == null) {
            return ret;
        } else {
            ret = info.versionName;

            if (ret == null || ret.length() == 0) {
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Scans every installed package and returns the versionName of the first one whose application
     * process name equals ProcessName, or null when none matches. Each package visited is logged
     * with its label and name before the test.
     */
    public static String getVersionName(Context context, String ProcessName) {
        PackageManager mPackageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = mPackageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            Log.d(TAG, packageInfo.applicationInfo.loadLabel(mPackageManager).toString() + ";" + packageInfo.packageName);
            if (packageInfo.applicationInfo.processName.equals(ProcessName)) {
                return packageInfo.versionName;
            }
        }
        return null;
    }

    /**
     * Looks up this app's own package with no extra flags; if the lookup throws
     * NameNotFoundException, the stack trace is printed and null is returned.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return info;
    }

    public static void goToMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    //对字符串进行比较，判断 new 是不是多处old
    public static boolean CompareVersionNumber(String _new, String _old) {
        Log.i(TAG, "CompareVersionNumber:" + _new + "  " + _old);
        _new = _new.trim();
        _old = _old.trim();
        if (_new.equalsIgnoreCase(_old)) {
            return false;
        }

        String[] newCodeArr = _new.split("\\.");
        String[] oldCodeArr = _old.split("\\.");

        if (oldCodeArr.length < 4) {
            return false;
        }
        if (newCodeArr.length > oldCodeArr.length) {
            return false;
        }
        Boolean isUpdate = false;

        for (int i = 0; i < newCodeArr.length; i++) {
            int newCode = Integer.parseInt(newCodeArr[i]);
            int oldCode = Integer.parseInt(oldCodeArr[i]);
            if (newCode > oldCode) {
                isUpdate = true;
                break;
            } else if (newCode < oldCode) {
                break;
            }
        }
        return isUpdate;
    }

    /**
     * Whether the screen size class is xlarge.
     */
    public static boolean isXLargeScreen(Context context) {
        // Masks the size bits out of screenLayout. The size constants increase with screen size,
        // so the test accepts xlarge and any larger class value.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it returns
     * the active network's isAvailable flag.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isAvailable();
            }
        }
        return false;
    }

    public static boolean isUSBConnected(Context context) {
        // Registering a null receiver listens for nothing; it returns the last sticky broadcast
        // for the USB state action, and that broadcast's "connected" extra gives the current
        // state. If there is no sticky intent or it has no extras, the result is false.
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        if (intent != null && intent.getExtras() != null) {
            return intent.getExtras().getBoolean("connected");
        }
        return false;
    }

    /**
     * Reads a platform system property by calling the static SystemProperties.get(String) through
     * reflection. Any failure, including the class or method being absent, leaves the result as
     * "".
     */
    public static String getSystemProperty(String propName) {
        String property = "";
        try {
            Class<?> systemPropertiesCLass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesCLass.getMethod("get", new Class[]{String.class});
            // The receiver argument is ignored because get is static, so passing the Class object
            // works.
            property = (String) getMethod.invoke(systemPropertiesCLass, new Object[]{propName});
        } catch (Exception ex) {

        }
        return property;
    }

    /**
     * An app counts as a system app when it is preinstalled or is an updated preinstalled app. A
     * package that is not installed gives false.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean isSysApp = false;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            isSysApp = ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isSysApp;
    }

    /**
     * Parses the APK file without installing it. Returns null when the archive cannot be parsed or
     * when loading the icon runs out of memory.
     */
    public static Drawable getApkIconFromPath(Context context, String apkPath) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source paths at the archive lets loadIcon read the icon from the file
            // itself, because parsed archive info has no installed location.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(packageManager);
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return null;
    }

    /**
     * Returns the installed package's display label, or null when the package is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same lookup as getAppName, but returns the icon drawable; null when the package is not
     * installed.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo.applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Despite its name, this measures the external storage volume and returns its total size in
     * bytes.
     */
    public static long getTotalMemory() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long totalBytes = 0;
        // getTotalBytes and getAvailableBytes exist only from API 18.
        if (Build.VERSION.SDK_INT >= 18) {
            totalBytes = statFs.getTotalBytes();
        } else {
            // Both factors are widened to long before multiplying, so 4096-byte blocks times
            // 1,000,000 blocks gives 4,096,000,000 instead of overflowing int.
            totalBytes = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
        }
        return totalBytes;
    }

    /**
     * Returns the free bytes on the external storage volume that apps can use, with the same API
     * 18 split as getTotalMemory.
     */
    public static long getAvailMemory() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long freeBytes = 0;
        if (Build.VERSION.SDK_INT >= 18) {
            freeBytes = statFs.getAvailableBytes();
        } else {
            freeBytes = (long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
        }

        return freeBytes;
    }

    //判断UI进程
    public static boolean isUIProcess(Context context) {
        // Finds this process's name by matching its pid among the running app processes. Only the
        // process named exactly the package name, with no ":suffix", counts as the UI process. If
        // the pid is not listed, processName stays null and the result is false.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        if (context.getPackageName().equals(processName)) {
            return true;
        }
        return false;
    }

    //判断MainActivity是否在栈中
    public static boolean isMainActivityAlive(Context context) {
        // True when any of up to 100 running tasks has MainActivity as its base (root) activity,
        // whatever that task's position.
        boolean isAlive = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);

        if (taskList != null && !taskList.isEmpty()) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.baseActivity.getClassName().equals(MainActivity.class.getName())) {
                    isAlive = true;
                    break;
                }
            }
        }

        return isAlive;
    }

    //判断MainActivity是否可见
    public static boolean isMainActivityVisible(Context context) {
        // Checks the top activity of each of up to 100 running tasks. It is true when MainActivity
        // is on top of any listed task, not only the front one.
        boolean isVisible = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);

        if (taskList != null && !taskList.isEmpty()) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.topActivity.getClassName().equals(MainActivity.class.getName())) {
                    isVisible = true;
                    break;
                }
            }
        }

        return isVisible;
    }

    /**
     * Same top-activity test as isMainActivityVisible, but for any given activity class, compared
     * by full class name.
     */
    public static boolean isTopActivityAlive(Context context, Class<? extends Activity> activityClass) {
        boolean isAlive = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        if (taskList != null && !taskList.isEmpty()) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.topActivity.getClassName().equals(activityClass.getName())) {
                    isAlive = true;
                    break;
                }
            }
        }

        return isAlive;
    }

    /**
     * True only when the process named exactly the package name reports IMPORTANCE_FOREGROUND; the
     * ":core" process is not considered.
     */
    public static boolean isAppVisible(Context context) {
        boolean isAppVisible = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        if (appProcessList != null && !appProcessList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isAppVisible = true;
                        break;
                    }
                }
            }
        }

        return isAppVisible;
    }

    public static boolean isAppAlive(Context context) {
        // First looks for the ":core" process with an importance other than EMPTY or GONE. If none
        // is found, it logs and falls back to whether a task is rooted at MainActivity, so either
        // signal alone counts as alive.
        boolean appAlive = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        if (appProcessList != null && !appProcessList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess.processName.equals(context.getPackageName() + ":core")) {
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY &&
                            appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE) {
                        appAlive = true;
                        break;
                    }
                }
            }
        }
        if (!appAlive) {
            Log4j.debug("Remote application is not alive");
            appAlive = isMainActivityAlive(context);
        }

        return appAlive;
    }

    public static void exitApp(Context context) {
        // Only the UI process acts; called from any other process this does nothing.
        if (APShareApplication.getInstance().isInUIProcess()) {
            // The remote service is disconnected before either exit path runs.
            RemoteCoreManager.getInstance().disconnectRemoteService();
            if (isMainActivityAlive(context)) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("Quit", true);
                // NEW_TASK with CLEAR_TOP brings the existing MainActivity forward and clears
                // activities above it, leaving MainActivity to handle the Quit extra.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                // With no MainActivity task, the UI process ends itself directly.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Collapses the notification shade through reflection on the "statusbar" service: API 16 and
     * lower expose collapse, and later versions expose collapsePanels. Any failure, including a
     * missing method or a denied call, is printed and ignored.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = statusBarService.getClass();
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusbarManager.getMethod("collapse");
            } else {
                collapse = statusbarManager.getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //启动或显示主界面
    public static void launchOrShowMainActivity(Context context, Bundle messageExtras) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 20 running tasks are searched, unlike the 100 used by the other task
        // checks.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(20);

        boolean isMaimActivityAlive = false;
        if (taskList != null && !taskList.isEmpty()) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.baseActivity.getClassName().equals(MainActivity.class.getName())) {
                    isMaimActivityAlive = true;
                    // The first task rooted at MainActivity is moved to the front, and
                    // messageExtras is not delivered in this case.
                    am.moveTaskToFront(taskInfo.id, 0);
                    break;
                }
            }
        }

        // With no such task, a new one is started; it carries messageExtras only when the bundle
        // is non-null and non-empty.
        if (!isMaimActivityAlive) {
            Intent intentMain = new Intent(context, MainActivity.class);
            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (messageExtras != null && !messageExtras.isEmpty()) {
                intentMain.putExtras(messageExtras);
            }
            context.startActivity(intentMain);
        }
    }

    public static void sendCommandToRemoteService(Context context, Bundle message) {
        // Null or empty bundles are dropped.
        if (message == null || message.isEmpty()) {
            return;
        }
        // Delivers only to a RemoteCoreService that is already running, since startService would
        // otherwise create the service. When the service is stopped, the message is discarded.
        boolean isCoreServiceRunning = isServiceRunning(context, RemoteCoreService.class);
        if (isCoreServiceRunning) {
            Intent intent = new Intent(context, RemoteCoreService.class);
            intent.putExtras(message);
            context.startService(intent);
        }
    }

    //更新Remote Service前台通知内容
    public static void updateForegroundServiceContent(Context context, String content) {
        // Empty text is ignored. Otherwise the text is wrapped under the
        // "command_foreground_service_content" key and sent to the core service, which must be
        // running for it to arrive.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Bundle messageExtras = new Bundle();
        messageExtras.putString("command_foreground_service_content", content);
        AppUtil.sendCommandToRemoteService(context, messageExtras);
    }

    public static boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
        boolean isServiceRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches running services by class name only, within the first 100 reported; the package
        // is not compared.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(100);
        if (serviceList != null && !serviceList.isEmpty()) {
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                if (serviceInfo.service.getClassName().equals(serviceClass.getName())) {
                    isServiceRunning = true;
                    break;
                }
            }
        }

        return isServiceRunning;
    }

    public static void handleLogoff() {
        // In the UI process only the login flag is cleared. In any other process, the socket is
        // stopped and the account and pairing state are cleared instead.
        if (APShareApplication.getInstance().isInUIProcess()) {
            APShareApplication.getInstance().setIsLogin(false);
        } else {
            SocketManager.getInstance().stop();
            AccountManager.getInstance().clear();
            PairManager.getInstance().clear();
        }

        // Both branches then send the LOGOFF broadcast through the application context, reaching
        // receivers registered for that action.
        Intent intent = new Intent("com.obtazo.a2pshare.action.LOGOFF");
        APShareApplication.getInstance().sendBroadcast(intent);
    }

    public static boolean hasSimCard(Context context) {
        boolean hasSimCard = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // True only for SIM_STATE_READY. An absent, locked or unknown SIM gives false, and so
            // does a SecurityException.
            hasSimCard = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
        return hasSimCard;
    }

    public static void sendNoPermissionNotification(Context context, String packageName) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(context.getString(R.string.no_permission_for_operation));
        builder.setContentText(context.getString(R.string.tap_to_grant_permission));
        builder.setSmallIcon(R.mipmap.icon_app_notification);
        builder.setAutoCancel(true);
        // -1 sets every default bit, so sound, vibration and lights all use the system defaults.
        builder.setDefaults(-1);

        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra("key_permission", packageName);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later call
        // replaces the key_permission extra of an earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 3 makes each new notification from this method replace the previous one.
        notificationManager.notify(3, builder.build());
    }

    public static boolean isChinaMainLand() {
        String chinaTwo = "cn";
        // Lowercasing lets a locale country of "CN" match "cn". A locale without a country gives
        // "" and false.
        String country = Locale.getDefault().getCountry().toLowerCase();
        return TextUtils.equals(country, chinaTwo);
    }

    public static MessageProto.ClipboardEntity getClipboardContent(ClipboardManager clipboardManager, boolean filter) {
        // A null manager is replaced by the application's clipboard service.
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) APShareApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        MessageProto.ClipboardEntity clipboardEntity = null;
        boolean hasClip = clipboardManager.hasPrimaryClip();
        if (hasClip) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            int clipItemCount = clipData.getItemCount();
            if (clipItemCount > 0) {
                MessageProto.ClipboardType clipboardType = MessageProto.ClipboardType.TextClipboard;
                ClipDescription clipDescription = clipData.getDescription();
                if (clipDescription != null) {
                    // When filter is set, a clip whose label equals the pairing client id returns
                    // null at once.
                    if (filter) {
                        CharSequence label = clipDescription.getLabel();
                        if (TextUtils.equals(label, PairManager.getInstance().getClientId())) {
                            return null;
                        }
                    }
                    // The type starts as text and becomes HTML when the description lists the
                    // text/html MIME type; the HTML markup then goes into extra.
                    boolean hasHtmlMimeType = clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML);
                    if (hasHtmlMimeType) {
                        clipboardType = MessageProto.ClipboardType.HtmlClipboard;
                    }
                }

                MessageProto.ClipboardEntity.Builder clipboardEntityBuilder = MessageProto.ClipboardEntity.newBuilder();
                clipboardEntityBuilder.setType(clipboardType);
                // Only the first item is read. A first item with no text yields null, so any
                // entity returned always has content.
                ClipData.Item clipDataItem = clipData.getItemAt(0);
                CharSequence txt = clipDataItem.getText();
                if (!TextUtils.isEmpty(txt)) {
                    clipboardEntityBuilder.setContent(txt.toString());
                    if (MessageProto.ClipboardType.HtmlClipboard == clipboardType) {
                        String htmlText = clipDataItem.getHtmlText();
                        clipboardEntityBuilder.setExtra(htmlText);
                    }
                    clipboardEntity = clipboardEntityBuilder.build();
                }
            }
        }

        return clipboardEntity;
    }

    /**
     * Calls WifiManager's hidden isWifiApEnabled method through reflection. A missing method,
     * denied access, or an exception thrown inside it is printed and yields false.
     */
    public static boolean isWifiApEnabled() {
        boolean isWifiApEnabled = false;

        try {
            WifiManager wifiManager = (WifiManager) APShareApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // check via reflection whether the wifi hotspot is enabled
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            isWifiApEnabled = (Boolean) method.invoke(wifiManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return isWifiApEnabled;
    }

    public static int compareVersion(String newVerName, String oldVerName) {
        //{正值:oldVerName高 负值:newVerName高 0:相同版本}
        try {
            String[] new_ver_arr = newVerName.split("\\.");
            String[] old_ver_arr = oldVerName.split("\\.");

            // Walks to the longer of the two part counts, treating a missing part as 0, and
            // returns old minus new at the first part that differs. For example, "1.2" against
            // "1.10" gives 10 - 2 = 8, and "1.0" against "1" gives 0. Any parse failure, including
            // a null argument, is printed and returns 0, the same result as equal versions.
            int index = 0;
            int max = new_ver_arr.length;
            if (new_ver_arr.length < old_ver_arr.length) {
                max = old_ver_arr.length;
            }
            while (index < max) {
                int new_ver_single = 0;
                if (index < new_ver_arr.length) {
                    new_ver_single = Integer.valueOf(new_ver_arr[index]);
                }
                int old_ver_single = 0;
                if (index < old_ver_arr.length) {
                    old_ver_single = Integer.valueOf(old_ver_arr[index]);
                }
                if (new_ver_single != old_ver_single) {
                    return old_ver_single - new_ver_single;
                }
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}

/*
 * Receives broadcasts and routes each action string declared below to a single branch of
 * onReceive. Depending on the action, a branch clears login state, opens an activity, exits the
 * app, reloads the socket cipher key or starts a forwarded share intent. Several branches choose
 * what to launch from whether MainActivity is alive and whether the app is visible, and they pass
 * that choice to MainActivity as boolean extras. An action that matches none of the constants does
 * nothing.
 */
package com.obtazo.swiftlink.coreprocess;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.ExitDialogActivity;
import com.obtazo.swiftlink.FindPhoneActivity;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.mirror.activity.MirrorPermissionActivity;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.settings.entity.NewVersionInfo;
import com.obtazo.swiftlink.socket.SocketCipher;
import com.obtazo.swiftlink.util.AppUtil;

public class CrossProcessReceiver extends BroadcastReceiver {
    public static final String ACTION_LOGOFF = "com.obtazo.a2pshare.action.LOGOFF";
    public static final String ACTION_NEW_VERSION = "com.obtazo.a2pshare.action.NEW_VERSION";
    public static final String ACTION_LAUNCH_MAIN_ACTIVITY = "com.obtazo.a2pshare.action.LAUNCH_MAIN_ACTIVITY";
    public static final String ACTION_EXIT = "com.obtazo.a2pshare.action.EXIT";

    public static final String ACTION_ACCOUNT_KEY_CHANGED = "com.obtazo.a2pshare.action.ACCOUNT_KEY_CHANGED";
    public static final String ACTION_START_MIRROR = "com.obtazo.a2pshare.action.START_MIRROR";
    public static final String ACTION_SHOW_CHAT = "com.obtazo.a2pshare.action.SHOW_CHAT";

    public static final String ACTION_STOP_CORE_PROCESS = "com.obtazo.a2pshare.action.STOP_CORE_PROCESS";

    public static final String ACTION_FIND_PHONE = "com.obtazo.a2pshare.action.FIND_PHONE";
    /**
     * Boolean extra copied from the incoming broadcast to FindPhoneActivity, defaulting to false
     * when it is absent.
     */
    public static final String KEY_STOP_FIND_PHONE = "key_stop_find_phone";

    public static final String ACTION_SHARE_FROM_COMPUTER = "com.obtazo.a2pshare.action.SHARE_FROM_COMPUTER";
    /**
     * Extra holding a parcelable Intent that this receiver starts locally.
     */
    public static final String KEY_SHARE_INTENT = "key_share_intent";

    /**
     * When true, ACTION_EXIT skips the confirmation dialog and exits directly.
     */
    public static final String KEY_EXIT_NO_DIALOG = "key_exit_not_dialog";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Local account and pairing data are cleared and the login flag is dropped before the
        // remote service is disconnected. MainActivity is relaunched only if it is still alive.
        if (ACTION_LOGOFF.equals(action)) {
            AccountManager.getInstance().clear();
            PairManager.getInstance().clear();
            APShareApplication.getInstance().setIsLogin(false);
            RemoteCoreManager.getInstance().disconnectRemoteService();
            if (AppUtil.isMainActivityAlive(context)) {
                Intent launchIntent = new Intent(context, MainActivity.class);
                // A visible app is sent to the login screen, while a backgrounded one is told to
                // quit.
                if (AppUtil.isAppVisible(context)) {
                    launchIntent.putExtra("To_Login", true);
                } else {
                    launchIntent.putExtra("Quit", true);
                }
                // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TOP
                // brings the existing MainActivity forward by removing the activities above it.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(launchIntent);
            }
        } else if (ACTION_NEW_VERSION.equals(action)) {
            if (AppUtil.isMainActivityAlive(context)) {
                NewVersionInfo newVersionInfo = SettingManager.getInstance().getNewVersionInfo();
                // Only mandatory or remind updates lead to a launch. For example, a visible app
                // with a hidden main activity and a remind-only update returns without launching.
                // A backgrounded app with a mandatory update launches with Quit. A backgrounded
                // app with a remind-only update launches with no extra.
                if (newVersionInfo.isMandatory() || newVersionInfo.isRemind()) {
                    //Alert user the new version is available..
                    Intent launchIntent = new Intent(context, MainActivity.class);
                    if (AppUtil.isAppVisible(context)) {
                        if (AppUtil.isMainActivityVisible(context) || newVersionInfo.isMandatory()) {
                            launchIntent.putExtra("New_Version", true);
                        } else {
                            //No need alert
                            return;
                        }
                    } else {
                        //App in background: a mandatory update quits the app
                        if (newVersionInfo.isMandatory()) {
                            launchIntent.putExtra("Quit", true);
                        }
                    }
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(launchIntent);
                }
            }
        } else if (ACTION_LAUNCH_MAIN_ACTIVITY.equals(action)) {
            AppUtil.launchOrShowMainActivity(context, null);
        } else if (ACTION_EXIT.equals(action)) {
            // The dialog is shown only when the sender did not set KEY_EXIT_NO_DIALOG and the
            // application reports that the exit dialog is enabled.
            boolean not_show_dialog = intent.getBooleanExtra(KEY_EXIT_NO_DIALOG, false);
            if (!not_show_dialog && APShareApplication.getInstance().isShowExitDialog()) {
                Intent exitIntent = new Intent(context, ExitDialogActivity.class);
                exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(exitIntent);
            } else {
                AppUtil.exitApp(context);
            }
            // The status bar is collapsed on both paths, after the dialog is opened or after the
            // exit is triggered.
            AppUtil.collapseStatusBar(context);
        } else if (ACTION_ACCOUNT_KEY_CHANGED.equals(action)) {
            // Re-reads the stored account key so the cipher uses the changed value.
            SocketCipher.getInstance().setAccountKey(SettingManager.getInstance().getAccountKey());
        } else if (ACTION_START_MIRROR.equals(action)) {
            Intent mirrorIntent = new Intent(context, MirrorPermissionActivity.class);
            mirrorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mirrorIntent);
        } else if (ACTION_SHOW_CHAT.equals(action)) {
            String chatId = intent.getStringExtra("Key_Chat_Id");
            // A missing or empty chat id launches nothing.
            if (!TextUtils.isEmpty(chatId)) {
                Intent launchIntent = new Intent(context, MainActivity.class);
                launchIntent.putExtra("Show_Chat", true);
                launchIntent.putExtra("Key_Chat_Id", chatId);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(launchIntent);
            }
        } else if (ACTION_STOP_CORE_PROCESS.equals(action)) {
            RemoteCoreManager.getInstance().disconnectRemoteService();
        } else if (ACTION_FIND_PHONE.equals(action)) {
            Intent findIntent = new Intent(context, FindPhoneActivity.class);
            findIntent.putExtra(KEY_STOP_FIND_PHONE, intent.getBooleanExtra(KEY_STOP_FIND_PHONE, false));
            findIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(findIntent);
        } else if (ACTION_SHARE_FROM_COMPUTER.equals(action)) {
            try {
                // The forwarded intent starts only if some activity resolves it and that activity
                // is outside this app's package. If the extra is missing, the call on i throws and
                // the catch prints the stack trace.
                Intent i = intent.getParcelableExtra(KEY_SHARE_INTENT);
                ComponentName target = i.resolveActivity(context.getPackageManager());
                if (target != null && !context.getPackageName().equals(target.getPackageName())) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

/*
 * Runs the main screen: a bottom navigation bar switches between a PC tab, which shows the pair
 * fragment until a device is paired and the PC fragment after that, and a Me tab. On launch,
 * process() sends the user to the tour, connects the remote core service if already logged in, or
 * opens sign-in for a result; a successful sign-in result also connects. onConnectStatusChanged
 * then finishes the start-up on the UI thread: it picks a tab, swaps the loading view for the main
 * view, handles the intent's extras, shows the update dialog or asks for permissions, and opens
 * any pending share. Intents that arrive while logged out are parked in the activity intent or in
 * mShareContentIntent until that callback runs.
 */
package com.obtazo.swiftlink;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.activity.SignInActivity;
import com.obtazo.swiftlink.coreprocess.RemoteCoreManager;
import com.obtazo.swiftlink.fragment.MeFragment;
import com.obtazo.swiftlink.fragment.PCFragment;
import com.obtazo.swiftlink.fragment.PairFragment;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.message.activity.MessageActivity;
import com.obtazo.swiftlink.notification.NotificationManager;
import com.obtazo.swiftlink.pair.DeviceChangeListener;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.settings.entity.NewVersionInfo;
import com.obtazo.swiftlink.share.ShareDialog;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.CustomToolbar;
import com.obtazo.swiftlink.ui.NewVersionDialog;
import com.obtazo.swiftlink.ui.PermissionPromotDialog;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.PermissionUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import org.apache.log4j.Logger;

public class MainActivity extends ActivityBase
        implements RemoteCoreManager.OnConnectStatusChangedListener, View.OnClickListener {

    /**
     * These action names are boolean extras on incoming intents; handleIntentExtra tests them in a
     * fixed order. A share request also carries a parcelable Intent under ACTION_SHARE_CONTENT +
     * "_Intent".
     */
    public static final String ACTION_SHOW_CHAT = "Show_Chat";
    public static final String ACTION_SHARE_CONTENT = "Share_Content";
    public static final String ACTION_TO_LOGIN = "To_Login";
    public static final String ACTION_NEW_VERSION = "New_Version";

    public static final String ACTION_QUIT = "Quit";

    public static final String KEY_CHAT_ID = "Key_Chat_Id";

    /**
     * Request codes checked in onActivityResult; a sign-in result of 2 closes this activity.
     */
    public static final int REQUEST_ENABLE_NOTIFICATION = 4;
    public static final int REQUEST_LOGIN = 5;

    /**
     * Bundle key for the class name of the visible fragment. initView reads it back into
     * mCurrentFragmentTag after a restore.
     */
    private static final String TAG_CURRENT_FRAGMENT = "tag_current_fragment";
    private CustomToolbar mCustomToolbar;
    private View mLoadingView;
    private View mMainView;

    private Logger Log4j = Logger.getLogger(MainActivity.class);

    private boolean mJustLogin = false;
    // If it's a share request from other app, after login, we should show share dialog. 
    private boolean mIsShareLogin = false;
    /**
     * Set by the device-change callback: true once a device is reported, false when it reports
     * null. It decides which fragment the PC tab shows.
     */
    private boolean mIsPaired = false;
    private Intent mShareContentIntent = null;
    /**
     * Stays true unless a sign-in finishes inside this activity. When false, checkAllPermissions
     * does nothing, and onConnectStatusChanged enables the MMS service directly if READ_SMS is
     * already granted.
     */
    private boolean mIsToCheckPermission = true;

    private PCFragment mPCFragment = null;
    private MeFragment mMeFragment = null;
    private PairFragment mPairFragment = null;
    private Fragment mCurrentFragment = null;
    /**
     * The saved tab's class name; onConnectStatusChanged uses it once to pick the starting tab and
     * then clears it to null.
     */
    private String mCurrentFragmentTag = null;

    private BottomNavigationView mNavigation;

    private NewVersionDialog mNewVersionDialog = null;
    private ShareDialog mShareDialog = null;
    private PermissionPromotDialog mPermissionPromotDialog = null;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        // Id of the last tab whose fragment was shown, or -1 before the first one. Tapping that
        // same tab again returns true and runs no fragment transaction.
        private int lastSelect = -1;

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            if (lastSelect == item.getItemId()) {
                return true;
            }

            Fragment fragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_pc:
                    // The pair fragment stays behind the PC tab until mIsPaired becomes true. The
                    // device callback then swaps it for the PC fragment itself, because lastSelect
                    // blocks a reselect of this tab.
                    fragment = mIsPaired ? mPCFragment : mPairFragment;
                    UMengManager.sendEvent("Navigation_Bar_PC");
                    GAManager.getInstance().sendHitEvent("Device",
                            "Navigation Bar PC", null);

                    break;
                case R.id.navigation_me:
                    UMengManager.sendEvent("Navigation_Bar_Me");
                    GAManager.getInstance().sendHitEvent("Device",
                            "Navigation Bar Me", null);
                    fragment = mMeFragment;

                    break;
            }

            // Returning false for an unknown item id leaves lastSelect unchanged and tells the
            // navigation view not to select that item.
            if (fragment != null) {
                lastSelect = item.getItemId();
                selectFragment(fragment);
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Callback from the pairing service. All UI work is posted to the main thread, because views
     * and fragment transactions may only be touched there.
     */
    private DeviceChangeListener.Stub mDeviceChangeListener = new DeviceChangeListener.Stub() {
        @Override
        public void onDeviceChanged(final ClientInfo newDevice) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIsPaired = newDevice != null;

                    // Moves from the pair screen to the PC screen only while the pair screen is
                    // visible. If the Me tab is open, the PC fragment is only updated and becomes
                    // visible the next time its tab is chosen.
                    if (mPairFragment != null && mPairFragment.isVisible()) {
                        selectFragment(mPCFragment);
                    }

                    if (mPCFragment != null) {
                        mPCFragment.updatePCStatus(newDevice);
                    }

                    if (mMeFragment != null) {
                        mMeFragment.registerStatusListener();
                    }
                }
            });
        }
    };

    @Override
    protected void initData() {
        super.initData();

        // Fresh instances. initView runs first, so on a restored launch the fragments the
        // FragmentManager still held under each class-name tag are already removed.
        mPCFragment = PCFragment.newInstance();
        mMeFragment = MeFragment.newInstance();
        mPairFragment = PairFragment.newInstance();

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mCustomToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        mCustomToolbar.showBack(false);
        mCustomToolbar.setTitle(R.string.app_name);

        mLoadingView = findViewById(R.id.loading);
        mMainView = findViewById(R.id.main_content);

        mNavigation = (BottomNavigationView) findViewById(R.id.navigation);

        // The negated attribute matches unchecked items. ColorStateList picks the first entry that
        // matches, so unchecked items get navigation_unselected_color and the checked item gets
        // colorPrimary.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.navigation_unselected_color),
                getResources().getColor(R.color.colorPrimary)
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        mNavigation.setItemTextColor(colorStateList);
        mNavigation.setItemIconTintList(colorStateList);

        mNavigation.clearAnimation();

        // On a restore, the system recreates fragments under their class-name tags. Each one is
        // removed in its own transaction, so that selectFragment can add the fresh instances
        // without duplicates, and only the chosen tab is kept.
        if (savedInstanceState != null) {
            mPCFragment = (PCFragment) getFragmentManager().findFragmentByTag(PCFragment.class.getName());
            mMeFragment = (MeFragment) getFragmentManager().findFragmentByTag(MeFragment.class.getName());
            mPairFragment = (PairFragment) getFragmentManager().findFragmentByTag(PairFragment.class.getName());

            if (mPCFragment != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(mPCFragment);
                ft.commit();
            }

            if (mMeFragment != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(mMeFragment);
                ft.commit();
            }

            if (mPairFragment != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(mPairFragment);
                ft.commit();
            }

            mCurrentFragmentTag = savedInstanceState.getString(TAG_CURRENT_FRAGMENT);
        }
    }

    @Override
    protected void initViewListener() {
        // The toolbar menu is routed to onClick, which handles no view ids.
        mCustomToolbar.setOnMenuClickListener(this);
        mNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    @Override
    protected void process() {
        super.process();
        // The tour takes priority over login. Without a login, the main UI waits for the
        // REQUEST_LOGIN result.
        if (mApplication.isShowTour()) {
            toTourActivity();
        } else if (mApplication.isLogin()) {
            // The listener is registered before the connection starts, so the connected callback
            // can't be missed.
            RemoteCoreManager.getInstance().registerOnConnectStatusChangedListener(this);
            RemoteCoreManager.getInstance().connectRemoteService();
        } else {
            Intent intent = new Intent(this, SignInActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    /**
     * Fragments are added under their class name, which is the tag initView looks up on a restore.
     * A switch hides the old fragment instead of replacing it, so every added fragment keeps its
     * state while hidden.
     */
    private void selectFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            if (mCurrentFragment != null) {
                ft.hide(mCurrentFragment).
                        add(R.id.ll_content, fragment, fragment.getClass().getName()).commit();
            } else {
                ft.add(R.id.ll_content, fragment, fragment.getClass().getName()).commit();
            }
        } else {
            ft.hide(mCurrentFragment).show(fragment).commit();
        }

        // Recorded last, so the next call hides this fragment.
        mCurrentFragment = fragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // No fragment is chosen while the user is still on sign-in. In that case nothing is saved,
        // and the next start falls back to the PC tab.
        if (mCurrentFragment != null) {
            outState.putString(TAG_CURRENT_FRAGMENT, mCurrentFragment.getClass().getName());
        } else {
            Log4j.debug("go to sign in page, mCurrentFragment == null");
        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners were registered in the connect path, so both are released here to stop
        // callbacks to a dead activity.
        PairManager.getInstance().unregisterDeviceChangeListener(mDeviceChangeListener);
        RemoteCoreManager.getInstance().unregisterOnConnectStatusChangedListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When not logged in, a chat request is kept as the activity intent, and
        // onConnectStatusChanged handles it through getIntent() after login. A share request is
        // parked in mShareContentIntent with mIsShareLogin set.
        // A Quit sent after a sign-off in the background closes the app even when logged out.
        if (mApplication.isLogin() || intent.getBooleanExtra(ACTION_QUIT, false)) {
            handleIntentExtra(intent);
        } else {
            if (intent.getBooleanExtra(ACTION_SHOW_CHAT, false)) {
                setIntent(intent);
            }

            if (intent.getBooleanExtra(ACTION_SHARE_CONTENT, false)) {
                mShareContentIntent = intent.getParcelableExtra(ACTION_SHARE_CONTENT + "_Intent");
                mIsShareLogin = true;
            }

            Intent loginIntent = new Intent(this, SignInActivity.class);
            startActivityForResult(loginIntent, REQUEST_LOGIN);
        }

        super.onNewIntent(intent);
    }

    /**
     * Only the first set flag is acted on, in this order: Quit, To_Login, New_Version, Show_Chat,
     * Share_Content. For example, an intent with both Show_Chat and Share_Content opens only the
     * chat. A null intent or an empty extras bundle does nothing.
     */
    private void handleIntentExtra(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && !bundle.isEmpty()) {
                if (bundle.getBoolean(ACTION_QUIT)) {
                    finish();
                } else if (bundle.getBoolean(ACTION_TO_LOGIN)) {
                    Intent loginIntent = new Intent(this, SignInActivity.class);
                    startActivityForResult(loginIntent, REQUEST_LOGIN);
                } else if (bundle.getBoolean(ACTION_NEW_VERSION)) {
                    NewVersionInfo newVersionInfo = SettingManager.getInstance().getNewVersionInfo();
                    showNewVersionDialog(newVersionInfo);
                } else if (bundle.getBoolean(ACTION_SHOW_CHAT)) {
                    String clientId = bundle.getString(KEY_CHAT_ID);
                    ClientInfo clientInfo = PairManager.getInstance().getClientInfo();
                    // The chat opens only for the client that is paired now. A chat id for any
                    // other client, or a missing id, is ignored without notice.
                    if (clientInfo != null && clientInfo.getUniqueId().equals(clientId)) {
                        Intent chatIntent = new Intent(this, MessageActivity.class);
                        chatIntent.putExtra("key_client_info", clientInfo);
                        startActivityForResult(chatIntent, 0);
                    }
                } else if (bundle.getBoolean(ACTION_SHARE_CONTENT)) {
                    // Sharing needs a paired device; otherwise a toast is shown and the parcelled
                    // intent is dropped.
                    if (!PairManager.getInstance().isPaired()) {
                        ToastUtil.getInstance().showLongToast(R.string.error_share_failed_pair_device_first);
                    } else {
                        mShareContentIntent = intent.getParcelableExtra(ACTION_SHARE_CONTENT + "_Intent");
                        showShareDialog();
                    }
                }
            }
        }
    }

    /**
     * Connect remote service result callback.
     *
     * @param connected Whether is connect remote service successfully.
     */
    @Override
    public void onConnectStatusChanged(boolean connected) {
        Log4j.debug("onConnectStatusChanged:" + connected + " " + mJustLogin);
        if (connected) {
            // Account and client data are saved, and login is marked, only once the service
            // connects after a fresh sign-in. mJustLogin is cleared so that later reconnects skip
            // this step.
            if (mJustLogin) {
                AccountManager.getInstance().saveAccountInfo();
                PairManager.getInstance().saveClient();
                mApplication.setIsLogin(true);
                mJustLogin = false;
            }
            final NewVersionInfo newVersionInfo = SettingManager.getInstance().getNewVersionInfo();
            // Business starts unless an update is both needed and mandatory. In that one case, the
            // update dialog blocks the app.
            if (newVersionInfo == null || !newVersionInfo.needUpdate() || !newVersionInfo.isMandatory()) {
                RemoteCoreManager.getInstance().startBusiness();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PairManager.getInstance().registerDeviceChangeListener(mDeviceChangeListener, true);
                    // A saved MeFragment tag restores the Me tab, and any other saved tag restores
                    // the PC tab. setSelectedItemId goes through the navigation listener, which
                    // runs selectFragment.
                    if (mCurrentFragmentTag != null) {
                        if (mCurrentFragmentTag.equals(MeFragment.class.getName())) {
                            mNavigation.setSelectedItemId(R.id.navigation_me);
                        } else {
                            mNavigation.setSelectedItemId(R.id.navigation_pc);
                        }
                        mCurrentFragmentTag = null;
                    } else {
                        mNavigation.setSelectedItemId(R.id.navigation_pc);
                        // On a fresh start, the PC fragment's status listener is registered here
                        // explicitly.
                        mPCFragment.registerStatusListener();
                    }

                    mLoadingView.setVisibility(View.GONE);
                    mMainView.setVisibility(View.VISIBLE);

                    // getIntent() is either the launch intent or a chat intent that onNewIntent
                    // stored while logged out.
                    handleIntentExtra(getIntent());

                    // Permissions are asked for only when no update dialog opens. Otherwise the
                    // dialog's dismiss listener asks for them, and only for a non-mandatory
                    // update.
                    if (!showNewVersionDialog(newVersionInfo)) {
                        checkAllPermissions();
                    }

                    // A share parked by onNewIntent before login is shown once, and the flag is
                    // reset so it won't show again.
                    if (mIsShareLogin && mShareContentIntent != null) {
                        mIsShareLogin = false;
                        showShareDialog();
                    }

                    // The permission check is skipped after an in-app sign-in. So on API 23 and
                    // above, an already-granted READ_SMS enables the MMS service here.
                    if (!mIsToCheckPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && checkSelfPermission(Manifest.permission.READ_SMS)
                            == PackageManager.PERMISSION_GRANTED) {
                        RemoteCoreManager.getInstance().getService(RemoteCoreManager.MmsService.class).setMms();
                    }
                }
            });
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_NOTIFICATION:
                if (resultCode == RESULT_OK) {
                    if (NotificationManager.isEnable(this)) {
                        UMengManager.sendEvent("Allow_Access_Notification");
                        GAManager.getInstance().sendHitEvent("Enable Notification", null, null);
                    }
                }
                break;
            case REQUEST_LOGIN:
                Log4j.debug("onActivityResult, REQUEST_LOGIN:" + resultCode);
                if (resultCode == RESULT_OK) {
                    // Repeats the connect path of process(); mJustLogin makes the connected
                    // callback persist the new login.
                    mJustLogin = true;
                    mIsToCheckPermission = false;
                    RemoteCoreManager.getInstance().registerOnConnectStatusChangedListener(this);
                    RemoteCoreManager.getInstance().connectRemoteService();
                } else if (resultCode == 2) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when an update dialog is showing or was just opened. A dialog qualifies if an
     * update is needed and is mandatory or set to remind. If a dialog is already open and
     * AppUtil.compareVersion of its version against the new version gives zero or less, it is
     * kept; otherwise it is dismissed and replaced.
     */
    private boolean showNewVersionDialog(final NewVersionInfo newVersionInfo) {
        if (newVersionInfo != null && newVersionInfo.needUpdate() && (newVersionInfo.isMandatory() || newVersionInfo.isRemind())) {
            if (mNewVersionDialog != null && mNewVersionDialog.isShowing()) {
                NewVersionInfo dialogVersionInfo = mNewVersionDialog.getNewVersionInfo();
                if (AppUtil.compareVersion(dialogVersionInfo.getVersion(), newVersionInfo.getVersion()) <= 0) {
                    return true;
                }
                mNewVersionDialog.dismiss();
            }
            mNewVersionDialog = new NewVersionDialog();
            mNewVersionDialog.setNewVersionInfo(newVersionInfo);
            mNewVersionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!newVersionInfo.isMandatory()) {
                        checkAllPermissions();
                    }
                }
            });
            mNewVersionDialog.show(getFragmentManager(), null);

            // Clearing the remind flag and saving it means a remind-only update is offered once. A
            // mandatory update still qualifies on its mandatory flag alone.
            newVersionInfo.setRemind(false);
            SettingManager.getInstance().setNewVersionInfo(newVersionInfo);

            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        // Runtime permissions only exist from API 23; below that the callback is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
            return;
        }

        // Arrays of different lengths can't be paired index by index, so the whole result is
        // skipped.
        if (permissions.length != grantResults.length) {
            return;
        }

        // Each granted permission among contacts, call log and SMS logs an analytics event. A
        // granted READ_SMS also enables the MMS service.
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(android.Manifest.permission.READ_CONTACTS, permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                UMengManager.sendEvent("Open_Permission", "Type", "Contacts");
                GAManager.getInstance().sendHitEvent("Permission", "Allow Access", "Read Contacts");
            } else if (TextUtils.equals(Manifest.permission.READ_CALL_LOG, permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                UMengManager.sendEvent("Open_Permission", "Type", "Call History");
                GAManager.getInstance().sendHitEvent("Permission", "Allow Access", "Read Call History");
            } else if (TextUtils.equals(Manifest.permission.READ_SMS, permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                UMengManager.sendEvent("Open_Permission", "Type", "Message");
                RemoteCoreManager.getInstance().getService(RemoteCoreManager.MmsService.class).setMms();
                GAManager.getInstance().sendHitEvent("Permission", "Allow Access", "Read SMS");
            }
        }

        // Deferred notification check: it runs at most once, because the application flag is
        // cleared after use.
        if (APShareApplication.getInstance().isRequestNotificationPermission()) {
            NotificationManager.checkEnable(this);
            APShareApplication.getInstance().setRequestNotificationPermission(false);
        }
    }

    /**
     * Does nothing after an in-app sign-in. The notification check runs here only when
     * checkPermissionAndRequest returns true; otherwise it waits for onRequestPermissionsResult.
     */
    private void checkAllPermissions() {
        if (!mIsToCheckPermission) {
            return;
        }
        if (PermissionUtil.checkPermissionAndRequest(this)
                && APShareApplication.getInstance().isRequestNotificationPermission()) {
            NotificationManager.checkEnable(this);
            APShareApplication.getInstance().setRequestNotificationPermission(false);
        }
    }

    private boolean showShareDialog() {
        // Uses whatever mShareContentIntent holds, so callers must set it first.
        mShareDialog = new ShareDialog();
        mShareDialog.setShareIntent(mShareContentIntent);
        mShareDialog.show(getFragmentManager(), null);
        return false;
    }

    private boolean showPermissionPromotDialog() {
        mPermissionPromotDialog = new PermissionPromotDialog();
        mPermissionPromotDialog.show(getFragmentManager(), null);
        return false;
    }

    /**
     * Finishing means the tour screen replaces this activity instead of sitting on top of it.
     */
    private void toTourActivity() {
        startActivity(new Intent(this, TourActivity.class));
        finish();
    }

}

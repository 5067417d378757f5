/*
 * Runs the phone side of a paired-computer link as a long-lived foreground service: it starts the
 * shared account, pairing, socket, message, settings and mirror managers, and exposes them to
 * bound clients through one binder whose methods only delegate. Socket and device callbacks
 * rewrite the ongoing notification text, and the remote socket's status arms or cancels a
 * heartbeat alarm. Alarm and notification-button taps come back as start intents handled in
 * onStartCommand. A clipboard listener forwards local copies while sync is on. Destruction stops
 * every manager and ends the process.
 */
package com.obtazo.swiftlink.coreprocess;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountChangeListener;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.message.MessageFileTransferListener;
import com.obtazo.swiftlink.message.MessageListener;
import com.obtazo.swiftlink.message.MessageManager;
import com.obtazo.swiftlink.message.MessageQueryListener;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.mirror.ScreenMirrorManager;
import com.obtazo.swiftlink.notification.NotificationManager;
import com.obtazo.swiftlink.notification.entity.NotificationAppFilter;
import com.obtazo.swiftlink.pair.DeviceChangeListener;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.phone.PhoneManager;
import com.obtazo.swiftlink.service.CommonResultListener;
import com.obtazo.swiftlink.service.RemoteCoreServiceInterface;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.settings.entity.NewVersionInfo;
import com.obtazo.swiftlink.sms.receive.MmsObserverManager;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketCipher;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.socket.SocketStatusListener;
import com.obtazo.swiftlink.socket.impl.IgnoreResultToServerRequestProcessor;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.NetStateUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class RemoteCoreService extends Service
{
    /**
     * Start-intent extra whose string value replaces the notification text; it is checked by
     * presence, so an empty value still rebuilds the notification with the layout's default text.
     */
    public static final String COMMAND_FOREGROUND_SERVICE_CONTENT = "command_foreground_service_content";

    public static final String COMMAND_SEND_HEARTBEAT = "command_send_heartbeat";
    public static final String COMMAND_SEND_TO_CLIPBOARD = "command_send_to_clipboard";

    /**
     * The two request codes must differ: both PendingIntents target this service and differ only
     * in extras, which Intent equality ignores, so a shared code plus FLAG_UPDATE_CURRENT would
     * make one PendingIntent overwrite the other's extras.
     */
    private static final int REQUEST_CODE_HEARTBEAT = 1;
    private static final int REQUEST_CODE_CLIPBOARD = 2;


    /**
     * 3 * 60000 + 30000 = 210000 ms, a three-and-a-half-minute heartbeat period used while the
     * network is cellular.
     */
    private static final int HEARTBEAT_INTERVAL_CELLULAR = 3 * 60 * 1000 + 30 * 1000;
    /**
     * 9 * 60000 = 540000 ms, the period used whenever the network is not reported as cellular.
     */
    private static final int HEARTBEAT_INTERVAL_WIFI = 9 * 60 * 1000;


    private final Logger Log4j = Logger.getLogger(RemoteCoreService.class);

    private AccountManager mAccountManager;
    private PairManager mPairManager;
    private SocketManager mSocketManager;
    private MessageManager mMessageManager;
    private SettingManager mSettingManager;
    private ScreenMirrorManager mScreenMirrorManager;
    private ClipboardManager mClipboardManager;

    /**
     * Kept so the pending heartbeat can be cancelled later; it stays null until setHeartbeatAlarm
     * first runs, which is why every cancel checks it.
     */
    private PendingIntent mHeartbeatPendingIntent;
    /**
     * Time of the last automatic clipboard send, used to throttle bursts of clipboard change
     * events.
     */
    private long mLastClipboardTime = 0;

    private AlarmManager mAlarmManager;

    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener()
    {
        @Override
        public void onPrimaryClipChanged()
        {
            // Forwards a local copy only when clipboard sync is enabled, a computer is paired and
            // the socket is running; otherwise the change is dropped and not queued.
            if (mSettingManager.isEnableSyncClipboard() && mPairManager.isPaired() && mSocketManager.isRunning())
            {
                MessageProto.ClipboardEntity clipboardEntity = AppUtil.getClipboardContent(mClipboardManager, true);
                if (clipboardEntity != null)
                {
                    long now = System.currentTimeMillis();
                    // Drops a change that comes 1000 ms or less after the last send; for example,
                    // a send at t=5000 blocks a change at t=5600 (gap 600) and t=6000 (gap 1000),
                    // but one at t=6001 goes out. The time is recorded only after a send happens.
                    if (now - mLastClipboardTime > 1000)
                    {
                        mMessageManager.sendToClipboard(clipboardEntity, false);
                        mLastClipboardTime = now;
                    }
                }
            }
        }
    };

    /**
     * Listens to the local socket only to refresh the notification; it does not touch the
     * heartbeat alarm.
     */
    private SocketStatusListener.Stub mLocalSocketStatusListener = new SocketStatusListener.Stub()
    {
        @Override
        public void onStatusChanged(SocketStatus status, SocketError error) throws RemoteException
        {
            if (mSocketManager.isRunning() && mPairManager.isPaired())
            {
                checkConnectionForService();
            }
        }
    };

    /**
     * Listens to the remote socket: besides refreshing the notification, it keeps the heartbeat
     * alarm running only while the remote link is connected.
     */
    private SocketStatusListener.Stub mRemoteSocketStatusListener = new SocketStatusListener.Stub()
    {
        @Override
        public void onStatusChanged(SocketStatus status, SocketError error) throws RemoteException
        {
            if (mSocketManager.isRunning() && mPairManager.isPaired())
            {
                checkConnectionForService();
            }
            if (SocketStatus.Connected == status)
            {
                // Each Connected event re-arms the alarm from now, replacing any alarm already
                // pending.
                setHeartbeatAlarm();
            }
            else
            {
                // Any status other than Connected cancels the pending heartbeat; if no alarm was
                // ever set there is nothing to cancel.
                if (mHeartbeatPendingIntent != null)
                {
                    mAlarmManager.cancel(mHeartbeatPendingIntent);
                }
            }

        }
    };

    private DeviceChangeListener.Stub mDeviceChangeListener = new DeviceChangeListener.Stub()
    {
        @Override
        public void onDeviceChanged(ClientInfo client) throws RemoteException
        {
            // A null client skips the refresh, as does a stopped socket, so the notification keeps
            // its last text.
            if (client != null && mSocketManager.isRunning())
            {
                checkConnectionForService();
            }
        }
    };

    /**
     * Single binder handed to every client; each method forwards straight to a manager with no
     * checks of its own, so argument rules and threading are those of the manager called.
     */
    private RemoteCoreServiceInterface.Stub mBinder = new RemoteCoreServiceInterface.Stub()
    {
        @Override
        public void startBusiness() throws RemoteException
        {
            Log4j.debug("prepare business");
            // Settings and messages must be started with the account id first, because the next
            // line reads the account key from the settings manager for the socket cipher.
            mSettingManager.start(RemoteCoreService.this, mAccountManager.getAccountId());
            mMessageManager.start(RemoteCoreService.this, mAccountManager.getAccountId());
            SocketCipher.getInstance().setAccountKey(mSettingManager.getAccountKey());
            // Pair addresses are applied with retry false before start(), so the socket starts
            // with the paired computer's IPs and port already set.
            mSocketManager.setLocalIpsAndPort(mPairManager.getClientIps(), mPairManager.getClientPort(), false);
            mSocketManager.start();
            PhoneManager.getInstance().start();
        }

        @Override
        public SocketStatus getStatus(boolean isLocal) throws RemoteException
        {
            return mSocketManager.getStatus(isLocal);
        }

        @Override
        public SocketError getError(boolean isLocal) throws RemoteException
        {
            return mSocketManager.getError(isLocal);
        }

        // The notifyCurrentStatus flag is passed through unchanged to the socket manager.
        @Override
        public void registerStatusListener(SocketStatusListener listener, boolean isLocal, boolean notifyCurrentStatus) throws RemoteException
        {
            mSocketManager.registerStatusListener(listener, isLocal, notifyCurrentStatus);
        }

        @Override
        public void unregisterStatusListener(SocketStatusListener listener, boolean isLocal) throws RemoteException
        {
            mSocketManager.unregisterStatusListener(listener, isLocal);
        }

        @Override
        public void notifySocket() throws RemoteException
        {
            mSocketManager.notifySocket();
        }

        @Override
        public void setLocalIpsAndPort(String localIps, int port, boolean retry) throws RemoteException
        {
            mSocketManager.setLocalIpsAndPort(localIps, port, retry);
        }

        @Override
        public void registerMessageListener(MessageListener listener) throws RemoteException
        {
            mMessageManager.registerMessageListener(listener);
        }

        @Override
        public void unregisterMessageListener(MessageListener listener) throws RemoteException
        {
            mMessageManager.unregisterMessageListener(listener);
        }

        @Override
        public void registerMessageFileTransferListener(MessageFileTransferListener listener) throws RemoteException
        {
            mMessageManager.registerMessageFileTransferListener(listener);
        }

        @Override
        public void unregisterMessageFileTransferListener(MessageFileTransferListener listener) throws RemoteException
        {
            mMessageManager.unregisterMessageFileTransferListener(listener);
        }

        @Override
        public MessageError sendTextMessage(String text) throws RemoteException
        {
            return mMessageManager.sendTextMessage(text);
        }

        @Override
        public MessageError sendFileMessage(String filePath, String remoteDirectory) throws RemoteException
        {
            return mMessageManager.sendFileMessage(filePath, remoteDirectory);
        }

        @Override
        public MessageError sendPictureMessage(String picturePath, String remoteDirectory) throws RemoteException
        {
            return mMessageManager.sendPictureMessage(picturePath, remoteDirectory);
        }

        @Override
        public MessageError resendMessage(Message message) throws RemoteException
        {
            return mMessageManager.resendMessage(message);
        }

        @Override
        public void deleteMessage(List<Message> messages) throws RemoteException
        {
            mMessageManager.deleteMessage(messages);
        }

        @Override
        public void downloadMessage(Message message, MessageFileTransferListener listener) throws RemoteException
        {
            mMessageManager.downloadMessage(message, listener);
        }

        @Override
        public void cancelTransferMessage(Message message) throws RemoteException
        {
            mMessageManager.cancelTransferMessage(message);
        }

        @Override
        public void queryMessage(Message message, int count, MessageQueryListener listener) throws RemoteException
        {
            mMessageManager.queryMessage(message, count, listener);
        }

        @Override
        public void setChatVisibility(String chatId, boolean visibility) throws RemoteException
        {
            mMessageManager.setChatVisibility(chatId, visibility);
        }

        @Override
        public AccountInfo getAccountInfo() throws RemoteException
        {
            return mAccountManager.getAccountInfo();
        }

        @Override
        public void setAccountInfo(AccountInfo accountInfo) throws RemoteException
        {
            mAccountManager.setAccountInfo(accountInfo);
        }

        @Override
        public void clearAccount() throws RemoteException
        {
            mAccountManager.clear();
        }

        @Override
        public void registerAccountChangeListener(AccountChangeListener accountListener, boolean isNotifyCurrent) throws RemoteException
        {
            mAccountManager.registerAccountChangeListener(accountListener, isNotifyCurrent);
        }

        @Override
        public void unregisterAccountChangeListener(AccountChangeListener accountListener) throws RemoteException
        {
            mAccountManager.unregisterAccountChangeListener(accountListener);
        }

        @Override
        public ClientInfo getClientInfo() throws RemoteException
        {
            return mPairManager.getClientInfo();
        }

        @Override
        public void setClientInfo(ClientInfo clientInfo) throws RemoteException
        {
            mPairManager.setClientInfo(clientInfo);
        }

        @Override
        public void registerDeviceChangeListener(DeviceChangeListener listener, boolean notifyCurrent) throws RemoteException
        {
            mPairManager.registerDeviceChangeListener(listener, notifyCurrent);
        }

        @Override
        public void unregisterDeviceChangeListener(DeviceChangeListener listener) throws RemoteException
        {
            mPairManager.unregisterDeviceChangeListener(listener);
        }

        @Override
        public void loginByQRCode(String qrCodeId, long expireTime, CommonResultListener resultListener) throws RemoteException
        {
            // Passes through to the pair manager's LoginByQRCode; the result arrives
            // asynchronously on resultListener rather than as a return value.
            mPairManager.LoginByQRCode(qrCodeId, expireTime, resultListener);
        }

        @Override
        public void clearClient() throws RemoteException
        {
            mPairManager.clear();
        }

        @Override
        public boolean isEnableAutoDownload() throws RemoteException
        {
            return mSettingManager.isEnableAutoDownload();
        }

        @Override
        public void setEnableAutoDownload(boolean enableAutoDownload) throws RemoteException
        {
            mSettingManager.setEnableAutoDownload(enableAutoDownload);
        }

        @Override
        public String getDownloadPath() throws RemoteException
        {
            return mSettingManager.getDownloadPath();
        }

        @Override
        public void setDownloadPath(String downloadPath) throws RemoteException
        {
            mSettingManager.setDownloadPath(downloadPath);
        }

        @Override
        public boolean isEnableSyncClipboard() throws RemoteException
        {
            return mSettingManager.isEnableSyncClipboard();
        }

        @Override
        public void setEnableSyncClipboard(boolean enableSyncClipboard) throws RemoteException
        {
            mSettingManager.setEnableSyncClipboard(enableSyncClipboard);
        }

        @Override
        public boolean isEnableNotificationMirror() throws RemoteException
        {
            return mSettingManager.isEnableNotificationMirror();
        }

        @Override
        public void setEnableNotificationMirror(boolean enableNotificationMirror) throws RemoteException
        {
            mSettingManager.setEnableNotificationMirror(enableNotificationMirror);
        }

        @Override
        public boolean isNotificationOnlyWifi() throws RemoteException
        {
            return mSettingManager.isNotificationOnlyWifi();
        }

        @Override
        public void setNotificationOnlyWifi(boolean notificationOnlyWifi) throws RemoteException
        {
            mSettingManager.setNotificationOnlyWifi(notificationOnlyWifi);
        }

        @Override
        public boolean isEnableSMSNotification() throws RemoteException
        {
            return mSettingManager.isEnableSMSNotification();
        }

        @Override
        public void setEnableSMSNotification(boolean enableSMSNotification) throws RemoteException
        {
            mSettingManager.setEnableSMSNotification(enableSMSNotification);
        }

        @Override
        public boolean isEnablePhoneCallNotification() throws RemoteException
        {
            return mSettingManager.isEnablePhoneCallNotification();
        }

        @Override
        public void setEnablePhoneCallNotification(boolean enablePhoneCallNotification) throws RemoteException
        {
            mSettingManager.setEnablePhoneCallNotification(enablePhoneCallNotification);
        }

        @Override
        public List<NotificationAppFilter> getNotificationAppFilters() throws RemoteException
        {
            return mSettingManager.getNotificationAppFilters();
        }

        @Override
        public void filterAppNotification(String packageName, boolean isFiltered) throws RemoteException
        {
            mSettingManager.filterAppNotification(packageName, isFiltered);
        }

        @Override
        public byte[] getAccountKey() throws RemoteException
        {
            return mSettingManager.getAccountKey();
        }

        @Override
        public void setAccountKey(byte[] accountKey) throws RemoteException
        {
            mSettingManager.setAccountKey(accountKey);
        }

        @Override
        public NewVersionInfo getNewVersionInfo() throws RemoteException
        {
            return mSettingManager.getNewVersionInfo();
        }

        @Override
        public void setNewVersionInfo(NewVersionInfo newVersionInfo) throws RemoteException
        {
            mSettingManager.setNewVersionInfo(newVersionInfo);
        }

        @Override
        public void setDisplayMetrics(int resultWidth, int resultHeight, int resultDensityDpi) throws RemoteException
        {
            mScreenMirrorManager.setDisplayMetrics(resultWidth, resultHeight, resultDensityDpi);
        }

        @Override
        public void onPermissionResult(int resultCode, Intent intent) throws RemoteException
        {
            mScreenMirrorManager.onPermissionResult(resultCode, intent);
        }

        @Override
        public void setMms() throws RemoteException
        {
            MmsObserverManager.getInstance().setCurrentMmsCount();
        }
    };

    /**
     * Creation order matters: the async runner starts before any manager is fetched, the
     * foreground notification goes up before listeners are registered, and business starts only
     * after those registrations.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        Log4j.debug("Service onCreate");

        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        AsyncWorkRunner.getInstance().start();
        mAccountManager = AccountManager.getInstance();
        mPairManager = PairManager.getInstance();
        mSocketManager = SocketManager.getInstance();
        mMessageManager = MessageManager.getInstance();
        mSettingManager = SettingManager.getInstance();
        mScreenMirrorManager = ScreenMirrorManager.getInstance();

        // observe mms sms receive
        MmsObserverManager.getInstance();

        //启动前台服务
        if (mPairManager.isPaired())
        {
            startForegroundService(getString(R.string.disconnected_with_whose_computer, mPairManager.getClientName()));
        }
        else
        {
            startForegroundService(getString(R.string.do_not_paired));
        }

        // The socket manager keeps a local and a remote status per listener registration, selected
        // by the isLocal flag; both are registered here with true as the third argument.
        mSocketManager.registerStatusListener(mLocalSocketStatusListener, true, true);
        mSocketManager.registerStatusListener(mRemoteSocketStatusListener, false, true);
        mPairManager.registerDeviceChangeListener(mDeviceChangeListener, true);

        // Business starts automatically only when a non-empty access token is stored; otherwise a
        // bound client must call startBusiness through the binder later.
        if (!TextUtils.isEmpty(mAccountManager.getAccessToken()))
        {
            try
            {
                // Called in-process, so the declared RemoteException cannot arise from IPC here;
                // it is caught only because the interface method declares it.
                mBinder.startBusiness();
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }

        NotificationManager.toggleNotificationListenerService(this);
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Registered last, after the managers the listener reads have been assigned, so the
        // callback never sees them null.
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log4j.debug("Service onStartCommand");
        // A null intent is skipped entirely; the framework delivers one when it restarts the
        // service without a pending start request.
        if (intent != null)
        {
            // The three commands are independent checks, so a single intent carrying several
            // extras runs each of them in this order.
            if (intent.hasExtra(COMMAND_FOREGROUND_SERVICE_CONTENT))
            {
                String content = intent.getStringExtra(COMMAND_FOREGROUND_SERVICE_CONTENT);
                startForegroundService(content);
            }

            // heartbeat alarm fired: send a heartbeat and reschedule while connected
            if (intent.getBooleanExtra(COMMAND_SEND_HEARTBEAT, false))
            {
                // The heartbeat is sent whatever the status; only the rescheduling below depends
                // on the remote link.
                mSocketManager.sendRequest(new IgnoreResultToServerRequestProcessor(PackageProto.ServerEntityType.Heartbeat, null));
                // setExact schedules a single firing, so each delivered heartbeat must arm the
                // next one; once the remote link is not connected, the chain stops here until a
                // Connected event re-arms it.
                if (mSocketManager.getStatus(false) == SocketStatus.Connected)
                {
                    setHeartbeatAlarm();
                }
            }

            // Triggered by the notification's send button; unlike the automatic listener, it
            // ignores the sync setting and the throttle and shows a toast when it cannot send.
            if (intent.getBooleanExtra(COMMAND_SEND_TO_CLIPBOARD, false))
            {
                if(mPairManager.isPaired()) {
                    MessageProto.ClipboardEntity clipboardEntity = AppUtil.getClipboardContent(mClipboardManager, false);
                    if(clipboardEntity != null)
                    {
                        mMessageManager.sendToClipboard(clipboardEntity, true);
                    }
                    else
                    {
                        ToastUtil.getInstance().showShortToast(R.string.error_no_text_in_clipboard);
                    }
                }
                else{
                    ToastUtil.getInstance().showShortToast(R.string.do_not_paired);
                }

                // Runs whether or not the send succeeded, so the shade always closes after a tap.
                AppUtil.collapseStatusBar(this);
            }
        }

        // Returns whatever the base Service chooses; the return value is not changed here.
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressWarnings("deprecation")
    private void startForegroundService(String content)
    {
        Notification.Builder builder = new Notification.Builder(this);

        Intent intent = new Intent("com.obtazo.a2pshare.action.LAUNCH_MAIN_ACTIVITY");

        // The content intent and the exit intent share request code 0, but their actions differ,
        // so they remain separate PendingIntents.
        builder.setContentIntent(PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setTicker(getString(R.string.app_name));
        builder.setSmallIcon(R.mipmap.icon_app_notification);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.remote_view_service);

        PendingIntent exitPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.obtazo.a2pshare.action.EXIT"), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.exit, exitPendingIntent);

        Intent intentSend = new Intent(this, this.getClass());
        intentSend.putExtra(COMMAND_SEND_TO_CLIPBOARD, true);
        // Sends COMMAND_SEND_TO_CLIPBOARD back to onStartCommand of this same service when the
        // button is tapped.
        PendingIntent sendPendingIntent = PendingIntent.getService(this, REQUEST_CODE_CLIPBOARD, intentSend, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.send, sendPendingIntent);

        // A null or empty content leaves the text that the remote_view_service layout defines.
        if (!TextUtils.isEmpty(content))
        {
            remoteViews.setTextViewText(R.id.content, content);
        }

        builder.setContent(remoteViews);
        builder.setOngoing(true);
        Notification notification = builder.build();
        // The id stays fixed at 2, so each call replaces the shown notification rather than adding
        // one.
        startForeground(2, notification);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log4j.debug("Service onDestroy start");

        // The alarm is cancelled first so that no heartbeat intent restarts the service after it
        // is torn down.
        if (mHeartbeatPendingIntent != null)
        {
            mAlarmManager.cancel(mHeartbeatPendingIntent);
        }

        // Detached before the managers stop, so a late clipboard event cannot call into a stopped
        // message manager.
        mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);

        // The socket stops first, so no traffic arrives while the async runner, phone, message and
        // settings managers shut down.
        mSocketManager.stop();
        AsyncWorkRunner.getInstance().stop();
        PhoneManager.getInstance().stop();
        mMessageManager.stop();
        mSettingManager.stop();

        Log4j.debug("Service onDestroy end");
        // Kills the whole hosting process right after cleanup, so every other component running in
        // it ends too.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log4j.debug("onBind:" + (mBinder != null));
        // Every bind gets the same binder instance, so all clients share one set of managers and
        // listeners.
        return mBinder;
    }

    private void setHeartbeatAlarm()
    {
        // Network type is sampled only when the alarm is set; a switch between Wi-Fi and cellular
        // takes effect at the next reschedule.
        boolean isCellular = NetStateUtil.getInstance().isCellular();
        int interval = HEARTBEAT_INTERVAL_WIFI;

        if (isCellular)
        {
            interval = HEARTBEAT_INTERVAL_CELLULAR;
        }


        Intent intent = new Intent(this, RemoteCoreService.class);
        intent.putExtra(RemoteCoreService.COMMAND_SEND_HEARTBEAT, true);
        // The fixed request code makes each call reuse the same PendingIntent, which the field
        // keeps for the later cancel calls.
        mHeartbeatPendingIntent = PendingIntent.getService(this, REQUEST_CODE_HEARTBEAT, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(mHeartbeatPendingIntent);
        // RTC_WAKEUP wakes the device at the wall-clock deadline; for example, when set at wall
        // time T on cellular, it fires at T + 210000 ms.
        mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, mHeartbeatPendingIntent);

        Log4j.debug("Set heart beat alarm after " + interval);
    }

    /**
     * Chooses the notification text by priority: local connection first, then remote connection,
     * but the remote one counts only if the paired client also reports itself online.
     */
    private void checkConnectionForService()
    {
        if (mSocketManager.getStatus(true) == SocketStatus.Connected)
        {
            startForegroundService(getString(R.string.connected_to_whose_computer_local, mPairManager.getClientName()));
        }
        else if (mSocketManager.getStatus(false) == SocketStatus.Connected && mPairManager.getClientInfo().isOnline())
        {
            startForegroundService(getString(R.string.connected_to_whose_computer_remote, mPairManager.getClientName()));
        }
        else
        {
            startForegroundService(getString(R.string.disconnected_with_whose_computer, mPairManager.getClientName()));
        }
    }


}

/*
 * Gives the app one shared client for a bound Android service, RemoteCoreService, and exposes that
 * service's calls through seven inner facade objects. connectRemoteService starts and binds the
 * service, and the ServiceConnection callbacks store or clear the binder proxy in
 * mRemoteCoreService. Status listeners are told after each change. Callers fetch a facade with
 * getService and call it; every facade method reads the same shared proxy field. When the proxy is
 * null or the call throws RemoteException, a facade method does nothing or returns a fixed
 * default. Callers must therefore connect first and wait for the connected callback before relying
 * on results.
 */
package com.obtazo.swiftlink.coreprocess;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.account.AccountChangeListener;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.message.MessageFileTransferListener;
import com.obtazo.swiftlink.message.MessageListener;
import com.obtazo.swiftlink.message.MessageQueryListener;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.notification.entity.NotificationAppFilter;
import com.obtazo.swiftlink.pair.DeviceChangeListener;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.service.CommonResultListener;
import com.obtazo.swiftlink.service.RemoteCoreServiceInterface;
import com.obtazo.swiftlink.settings.entity.NewVersionInfo;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.socket.SocketStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * Lazily created process-wide singleton; all state lives in this one instance, and the inner
 * facade classes read its fields directly.
 */
public class RemoteCoreManager {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-constructed instance.
     */
    private static volatile RemoteCoreManager sInstance;

    /**
     * Duplicates are kept out by registerOnConnectStatusChangedListener, so each listener is
     * notified once per change.
     */
    private ArrayList<OnConnectStatusChangedListener> mListeners = new ArrayList<>();
    /**
     * Keyed by facade class and filled only in the constructor; getService reads from it and
     * nothing adds entries later.
     */
    private HashMap<Class, Object> mServiceMap = new HashMap<>();
    /**
     * Binder proxy to the bound service; null means not connected, and every facade method checks
     * it before each call.
     */
    private RemoteCoreServiceInterface mRemoteCoreService;
    /**
     * True from the bind request until a ServiceConnection callback arrives, so a second
     * connectRemoteService call in that window does not issue another bind.
     */
    private AtomicBoolean mIsConnecting = new AtomicBoolean(false);
    /**
     * Holds what bindService returned, so disconnectRemoteService can unbind a binding whose
     * onServiceConnected has not arrived yet.
     */
    private boolean mIsBound;
    private Logger mLogger = Logger.getLogger(getClass());

    private Context mContext;

    /**
     * The first null check skips the lock on the common path; the second, inside the lock, stops
     * two racing threads from each building an instance.
     */
    public static RemoteCoreManager getInstance() {
        if (sInstance == null) {
            synchronized (RemoteCoreManager.class) {
                if (sInstance == null) {
                    sInstance = new RemoteCoreManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs once, through getInstance; uses the application context, so the singleton never holds
     * an Activity.
     */
    private RemoteCoreManager() {
        mContext = APShareApplication.getInstance();
        // Each facade is an inner class instance, so it reaches mRemoteCoreService through this
        // outer object rather than keeping its own copy.
        mServiceMap.put(SocketService.class, new SocketService());
        mServiceMap.put(MessageService.class, new MessageService());
        mServiceMap.put(AccountService.class, new AccountService());
        mServiceMap.put(PairService.class, new PairService());
        mServiceMap.put(SettingService.class, new SettingService());
        mServiceMap.put(ScreenMirrorService.class, new ScreenMirrorService());
        mServiceMap.put(MmsService.class, new MmsService());
    }

    /**
     * No-op while a proxy exists or a bind is pending, so repeated calls are harmless; the result
     * arrives later through mConnection, not as a return value.
     */
    public void connectRemoteService() {
        mLogger.debug("ConnectRemoteService:" + (mRemoteCoreService == null) + " " + mIsConnecting.get());
        if (mRemoteCoreService == null && !mIsConnecting.get()) {
            mIsConnecting.set(true);
            Intent intent = new Intent(mContext, RemoteCoreService.class);
            // Started as well as bound, so Android keeps the service alive after unbinding until
            // disconnectRemoteService calls stopService.
            mContext.startService(intent);
            // BIND_AUTO_CREATE creates the service if needed; bindService returns false when the
            // bind is refused, and no callback follows in that case.
            mIsBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Tears down in the reverse order of connectRemoteService: unbind first, then stop the started
     * service.
     */
    public void disconnectRemoteService() {
        mLogger.debug("disconnectRemoteService:" + (mRemoteCoreService != null));
        // Checking mIsBound as well covers a bind that was requested but has not yet delivered a
        // proxy.
        if (mRemoteCoreService != null || mIsBound) {
            // Fields are cleared before unbinding, so isConnectedToRemoteService and every facade
            // report disconnected at once, even if unbinding throws.
            mRemoteCoreService = null;
            mIsBound = false;
            mIsConnecting.set(false);
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered; the catch keeps that from propagating.
                mContext.unbindService(mConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when nothing was bound, so the service stops in either case.
        Intent intent = new Intent(mContext, RemoteCoreService.class);
        mContext.stopService(intent);
    }

    /**
     * True only between onServiceConnected and either disconnectRemoteService or
     * onServiceDisconnected.
     */
    public boolean isConnectedToRemoteService() {
        return mRemoteCoreService != null;
    }

    /**
     * Null is ignored. Registering the same listener twice keeps one entry, but each call still
     * gets an immediate callback.
     */
    public void registerOnConnectStatusChangedListener(OnConnectStatusChangedListener listener) {
        if (listener != null) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
            // Reports the current state at once, so a listener registered after the connection was
            // made still learns it is connected.
            listener.onConnectStatusChanged(mRemoteCoreService != null);
        }
    }

    /**
     * The contains check makes removing an unknown listener a silent no-op.
     */
    public void unregisterOnConnectStatusChangedListener(OnConnectStatusChangedListener listener) {
        if (listener != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * Every listener gets the same value, computed from the proxy field at call time rather than
     * passed in.
     */
    private void reportConnectStatusChanged() {
        for (OnConnectStatusChangedListener listener : mListeners) {
            listener.onConnectStatusChanged(mRemoteCoreService != null);
        }
    }

    /**
     * Android delivers these callbacks on the main thread; both of them clear mIsConnecting, so a
     * later connectRemoteService can bind again.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mLogger.debug("onServiceConnected");
            // Standard AIDL conversion of the raw IBinder into the typed interface the facades
            // call; it is stored before listeners are notified so they can use it at once.
            mRemoteCoreService = RemoteCoreServiceInterface.Stub.asInterface(service);
            mIsConnecting.set(false);
            reportConnectStatusChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mLogger.debug("onServiceDisconnected");
            // Called when the service's hosting process dies, not on unbind; clearing the proxy
            // makes facade calls fall back to their defaults.
            mRemoteCoreService = null;
            mIsConnecting.set(false);
            reportConnectStatusChanged();
        }
    };

    /**
     * Silently skipped when not connected, so calling it before the connected callback has no
     * effect.
     */
    public void startBusiness() {
        if (mRemoteCoreService != null) {
            try {
                mRemoteCoreService.startBusiness();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unchecked cast from the map. Example: getService(SettingService.class) returns the
     * SettingService built in the constructor; a class not put there returns null.
     */
    public <T> T getService(Class<T> clz) {
        return (T) mServiceMap.get(clz);
    }

    /**
     * Receives true when a proxy is present and false otherwise; see
     * registerOnConnectStatusChangedListener for the immediate first call.
     */
    public interface OnConnectStatusChangedListener {
        void onConnectStatusChanged(boolean isConnected);
    }

    /**
     * Each method forwards one call to the proxy with arguments unchanged, and treats a missing
     * proxy or RemoteException the same way.
     */
    public class SocketService {

        /**
         * Falls back to Disconnected both when no proxy exists and when the remote call fails.
         */
        public SocketStatus getStatus(boolean isWalkieTalkie) {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.getStatus(isWalkieTalkie);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return SocketStatus.Disconnected;
        }

        /**
         * Falls back to Ok, so while unbound the pair getStatus/getError reads as Disconnected
         * with no error.
         */
        public SocketError getError(boolean isWalkieTalkie) {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.getError(isWalkieTalkie);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            return SocketError.Ok;
        }

        /**
         * Without a proxy the registration is dropped rather than queued, so callers must register
         * again after the connected callback.
         */
        public void registerStatusListener(SocketStatusListener listener, boolean isWifiDirectGO, boolean isWalkieTalkie) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.registerStatusListener(listener, isWifiDirectGO, isWalkieTalkie);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public void unregisterStatusListener(SocketStatusListener listener, boolean isWalkieTalkie) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.unregisterStatusListener(listener, isWalkieTalkie);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Fire-and-forget; no result or error reaches the caller.
         */
        public void notifySocket() {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.notifySocket();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * localIps is a single String, passed through unparsed, and the port is not range-checked
         * here.
         */
        public void setLocalIpsAndPort(String localIps, int localPort, boolean isLoopIps) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setLocalIpsAndPort(localIps, localPort, isLoopIps);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards message sending, transfer and query calls; the send methods report MessageError,
     * the others return nothing.
     */
    public class MessageService {

        /**
         * Dropped when not connected, the same as the socket listener registration.
         */
        public void registerMessageListener(MessageListener listener) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.registerMessageListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public void unregisterMessageListener(MessageListener listener) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.unregisterMessageListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public void registerMessageFileTransferListener(MessageFileTransferListener listener) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.registerMessageFileTransferListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public void unregisterMessageFileTransferListener(MessageFileTransferListener listener) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.unregisterMessageFileTransferListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns Unknown when there is no proxy or the call throws, so the caller cannot tell
         * those cases from an Unknown sent back by the service.
         */
        public MessageError sendTextMessage(String text) {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.sendTextMessage(text);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return MessageError.Unknown;
        }

        /**
         * Both paths are forwarded as given; any checks on them happen in the service.
         */
        public MessageError sendFileMessage(String folderPath, String filePath) {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.sendFileMessage(folderPath, filePath);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return MessageError.Unknown;
        }

        public MessageError sendPictureMessage(String folderPath, String filePath) {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.sendPictureMessage(folderPath, filePath);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return MessageError.Unknown;
        }

        /**
         * The Message is passed across the binder as an argument, and the result uses the same
         * Unknown fallback as the other send methods.
         */
        public MessageError resendMessage(Message message) {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.resendMessage(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return MessageError.Unknown;
        }

        /**
         * The whole list goes over in one remote call, and an empty list is forwarded as is.
         */
        public void deleteMessage(List<Message> messageList) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.deleteMessage(messageList);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The listener is passed per call, separately from any listener registered through
         * registerMessageFileTransferListener.
         */
        public void downloadMessage(Message message, MessageFileTransferListener listener) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.downloadMessage(message, listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * No result is returned, so a cancel that is dropped while unbound goes unnoticed.
         */
        public void cancelTransferMessage(Message message) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.cancelTransferMessage(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * oldNewType is forwarded without checks; results come only through the listener, which is
         * never called when the proxy is null.
         */
        public void queryMessage(Message message, int oldNewType, MessageQueryListener listener) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.queryMessage(message, oldNewType, listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * sessionId and the flag go to the service unchanged; nothing is stored locally.
         */
        public void setChatVisibility(String sessionId, boolean visible) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setChatVisibility(sessionId, visible);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards account calls; the account itself is held by the service, not by this object.
     */
    public class AccountService {
        public void setAccountInfo(AccountInfo info) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setAccountInfo(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns null both when not connected and on a failed call, so callers must handle null.
         */
        public AccountInfo getAccountInfo() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.getAccountInfo();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Maps to clearAccount on the proxy.
         */
        public void clear() {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.clearAccount();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * As with the other listener registrations, this is lost if made before the connection
         * exists.
         */
        public void registerAccountChangeListener(AccountChangeListener listener, boolean isWalkieTalkie) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.registerAccountChangeListener(listener, isWalkieTalkie);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public void unregisterAccountChangeListener(AccountChangeListener listener) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.unregisterAccountChangeListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards pairing calls; client info, like account info, lives in the service.
     */
    public class PairService {
        /**
         * Returns null when unbound or on RemoteException.
         */
        public ClientInfo getClientInfo() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.getClientInfo();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void setClientInfo(ClientInfo info) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setClientInfo(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public void registerDeviceChangeListener(DeviceChangeListener listener, boolean isWalkieTalkie) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.registerDeviceChangeListener(listener, isWalkieTalkie);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public void unregisterDeviceChangeListener(DeviceChangeListener listener) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.unregisterDeviceChangeListener(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Forwards to loginByQRCode; the outcome arrives only through commonResultListener, which
         * never fires when the proxy is null.
         */
        public void LoginByQRCode(String deviceId, long accountId, CommonResultListener commonResultListener) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.loginByQRCode(deviceId, accountId, commonResultListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Maps to clearClient on the proxy, not to the account-clearing call.
         */
        public void clear() {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.clearClient();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Getters fall back to false or null, and setters are dropped when unbound, so a setting
     * changed before connecting is not kept.
     */
    public class SettingService {
        /**
         * A false result is the same whether the setting is off or the service is unreachable.
         */
        public boolean isEnableAutoDownload() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.isEnableAutoDownload();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        public void setEnableAutoDownload(boolean enable) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setEnableAutoDownload(enable);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns null rather than a default path when not connected.
         */
        public String getDownloadPath() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.getDownloadPath();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void setDownloadPath(String downloadPath) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setDownloadPath(downloadPath);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isEnableSyncClipboard() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.isEnableSyncClipboard();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        public void setEnableSyncClipboard(boolean enable) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setEnableSyncClipboard(enable);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isEnableNotificationMirror() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.isEnableNotificationMirror();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        public void setEnableNotificationMirror(boolean enable) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setEnableNotificationMirror(enable);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isNotificationOnlyWifi() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.isNotificationOnlyWifi();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        public void setNotificationOnlyWifi(boolean enable) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setNotificationOnlyWifi(enable);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isEnableSMSNotification() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.isEnableSMSNotification();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        public void setEnableSMSNotification(boolean enable) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setEnableSMSNotification(enable);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isEnablePhoneCallNotification() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.isEnablePhoneCallNotification();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        public void setEnablePhoneCallNotification(boolean enable) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setEnablePhoneCallNotification(enable);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns null, not an empty list, when unbound or on failure.
         */
        public List<NotificationAppFilter> getNotificationAppFilters() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.getNotificationAppFilters();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * packageName and the flag are forwarded unchanged.
         */
        public void filterAppNotification(String packageName, boolean filter) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.filterAppNotification(packageName, filter);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The array is returned as received from the service; null means not connected or a failed
         * call.
         */
        public byte[] getAccountKey() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.getAccountKey();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Forwarded as is, including null or empty arrays.
         */
        public void setAccountKey(byte[] value) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setAccountKey(value);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns null when unbound or on a failed call.
         */
        public NewVersionInfo getNewVersionInfo() {
            if (mRemoteCoreService != null) {
                try {
                    return mRemoteCoreService.getNewVersionInfo();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void setNewVersionInfo(NewVersionInfo info) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setNewVersionInfo(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards display size and permission results to the service.
     */
    public class ScreenMirrorService {
        /**
         * The three ints go over without checks, so any range rules are the service's.
         */
        public void setDisplayMetrics(int width, int height, int dpi) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setDisplayMetrics(width, height, dpi);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The Intent crosses the binder as a Parcelable together with the result code; it is
         * dropped when not connected.
         */
        public void onPermissionResult(int resultCode, Intent data) {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.onPermissionResult(resultCode, data);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds a single forwarded call.
     */
    public class MmsService {
        /**
         * Takes no arguments and returns nothing, so a call made while unbound has no visible
         * effect.
         */
        public void setMms() {
            if (mRemoteCoreService != null) {
                try {
                    mRemoteCoreService.setMms();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

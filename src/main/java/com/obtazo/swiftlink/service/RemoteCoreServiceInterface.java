package com.obtazo.swiftlink.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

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
import com.obtazo.swiftlink.settings.entity.NewVersionInfo;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.socket.SocketStatusListener;

import java.util.List;

/**
 * Binder interface of the core process's RemoteCoreService, used by RemoteCoreManager in the UI
 * process. The service implements Stub; the UI side gets a Proxy from asInterface(), or the Stub
 * itself when both live in one process. Parcelable arguments are passed in, listeners as binders.
 */
public interface RemoteCoreServiceInterface extends IInterface {

    // socket
    void startBusiness() throws RemoteException;
    SocketStatus getStatus(boolean isLocal) throws RemoteException;
    SocketError getError(boolean isLocal) throws RemoteException;
    void registerStatusListener(SocketStatusListener listener, boolean isLocal, boolean notifyCurrentStatus) throws RemoteException;
    void unregisterStatusListener(SocketStatusListener listener, boolean isLocal) throws RemoteException;
    void notifySocket() throws RemoteException;
    void setLocalIpsAndPort(String localIps, int port, boolean retry) throws RemoteException;

    // message
    void registerMessageListener(MessageListener listener) throws RemoteException;
    void unregisterMessageListener(MessageListener listener) throws RemoteException;
    void registerMessageFileTransferListener(MessageFileTransferListener listener) throws RemoteException;
    void unregisterMessageFileTransferListener(MessageFileTransferListener listener) throws RemoteException;
    MessageError sendTextMessage(String text) throws RemoteException;
    MessageError sendFileMessage(String filePath, String remoteDirectory) throws RemoteException;
    MessageError sendPictureMessage(String picturePath, String remoteDirectory) throws RemoteException;
    MessageError resendMessage(Message message) throws RemoteException;
    void deleteMessage(List<Message> messages) throws RemoteException;
    void downloadMessage(Message message, MessageFileTransferListener listener) throws RemoteException;
    void cancelTransferMessage(Message message) throws RemoteException;
    void queryMessage(Message message, int count, MessageQueryListener listener) throws RemoteException;
    void setChatVisibility(String chatId, boolean visibility) throws RemoteException;

    // account
    AccountInfo getAccountInfo() throws RemoteException;
    void setAccountInfo(AccountInfo accountInfo) throws RemoteException;
    void clearAccount() throws RemoteException;
    void registerAccountChangeListener(AccountChangeListener accountListener, boolean isNotifyCurrent) throws RemoteException;
    void unregisterAccountChangeListener(AccountChangeListener accountListener) throws RemoteException;

    // pair
    ClientInfo getClientInfo() throws RemoteException;
    void setClientInfo(ClientInfo clientInfo) throws RemoteException;
    void registerDeviceChangeListener(DeviceChangeListener listener, boolean notifyCurrent) throws RemoteException;
    void unregisterDeviceChangeListener(DeviceChangeListener listener) throws RemoteException;
    void loginByQRCode(String qrCodeId, long expireTime, CommonResultListener resultListener) throws RemoteException;
    void clearClient() throws RemoteException;

    // settings
    boolean isEnableAutoDownload() throws RemoteException;
    void setEnableAutoDownload(boolean enableAutoDownload) throws RemoteException;
    String getDownloadPath() throws RemoteException;
    void setDownloadPath(String downloadPath) throws RemoteException;
    boolean isEnableSyncClipboard() throws RemoteException;
    void setEnableSyncClipboard(boolean enableSyncClipboard) throws RemoteException;
    boolean isEnableNotificationMirror() throws RemoteException;
    void setEnableNotificationMirror(boolean enableNotificationMirror) throws RemoteException;
    boolean isNotificationOnlyWifi() throws RemoteException;
    void setNotificationOnlyWifi(boolean notificationOnlyWifi) throws RemoteException;
    boolean isEnableSMSNotification() throws RemoteException;
    void setEnableSMSNotification(boolean enableSMSNotification) throws RemoteException;
    boolean isEnablePhoneCallNotification() throws RemoteException;
    void setEnablePhoneCallNotification(boolean enablePhoneCallNotification) throws RemoteException;
    List<NotificationAppFilter> getNotificationAppFilters() throws RemoteException;
    void filterAppNotification(String packageName, boolean isFiltered) throws RemoteException;
    byte[] getAccountKey() throws RemoteException;
    void setAccountKey(byte[] accountKey) throws RemoteException;
    NewVersionInfo getNewVersionInfo() throws RemoteException;
    void setNewVersionInfo(NewVersionInfo newVersionInfo) throws RemoteException;

    // screen mirror and MMS
    void setDisplayMetrics(int resultWidth, int resultHeight, int resultDensityDpi) throws RemoteException;
    void onPermissionResult(int resultCode, Intent intent) throws RemoteException;
    void setMms() throws RemoteException;

    abstract class Stub extends Binder implements RemoteCoreServiceInterface {

        private static final String DESCRIPTOR = "com.obtazo.swiftlink.service.RemoteCoreServiceInterface";

        static final int TRANSACTION_startBusiness = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getError = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerStatusListener = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_unregisterStatusListener = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_notifySocket = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setLocalIpsAndPort = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_registerMessageListener = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_unregisterMessageListener = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_registerMessageFileTransferListener = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_unregisterMessageFileTransferListener = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_sendTextMessage = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_sendFileMessage = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_sendPictureMessage = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_resendMessage = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_deleteMessage = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_downloadMessage = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_cancelTransferMessage = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_queryMessage = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setChatVisibility = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_getAccountInfo = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_setAccountInfo = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_clearAccount = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_registerAccountChangeListener = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_unregisterAccountChangeListener = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_getClientInfo = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_setClientInfo = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_registerDeviceChangeListener = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_unregisterDeviceChangeListener = (IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_loginByQRCode = (IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_clearClient = (IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_isEnableAutoDownload = (IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_setEnableAutoDownload = (IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_getDownloadPath = (IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_setDownloadPath = (IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_isEnableSyncClipboard = (IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_setEnableSyncClipboard = (IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_isEnableNotificationMirror = (IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_setEnableNotificationMirror = (IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_isNotificationOnlyWifi = (IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_setNotificationOnlyWifi = (IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_isEnableSMSNotification = (IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_setEnableSMSNotification = (IBinder.FIRST_CALL_TRANSACTION + 42);
        static final int TRANSACTION_isEnablePhoneCallNotification = (IBinder.FIRST_CALL_TRANSACTION + 43);
        static final int TRANSACTION_setEnablePhoneCallNotification = (IBinder.FIRST_CALL_TRANSACTION + 44);
        static final int TRANSACTION_getNotificationAppFilters = (IBinder.FIRST_CALL_TRANSACTION + 45);
        static final int TRANSACTION_filterAppNotification = (IBinder.FIRST_CALL_TRANSACTION + 46);
        static final int TRANSACTION_getAccountKey = (IBinder.FIRST_CALL_TRANSACTION + 47);
        static final int TRANSACTION_setAccountKey = (IBinder.FIRST_CALL_TRANSACTION + 48);
        static final int TRANSACTION_getNewVersionInfo = (IBinder.FIRST_CALL_TRANSACTION + 49);
        static final int TRANSACTION_setNewVersionInfo = (IBinder.FIRST_CALL_TRANSACTION + 50);
        static final int TRANSACTION_setDisplayMetrics = (IBinder.FIRST_CALL_TRANSACTION + 51);
        static final int TRANSACTION_onPermissionResult = (IBinder.FIRST_CALL_TRANSACTION + 52);
        static final int TRANSACTION_setMms = (IBinder.FIRST_CALL_TRANSACTION + 53);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteCoreServiceInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RemoteCoreServiceInterface))) {
                return ((RemoteCoreServiceInterface) iin);
            }
            return new RemoteCoreServiceInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startBusiness: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startBusiness();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    SocketStatus _result = this.getStatus(_arg0);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getError: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    SocketError _result = this.getError(_arg0);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_registerStatusListener: {
                    data.enforceInterface(DESCRIPTOR);
                    SocketStatusListener _arg0;
                    _arg0 = SocketStatusListener.Stub.asInterface(data.readStrongBinder());
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    boolean _arg2;
                    _arg2 = (0 != data.readInt());
                    this.registerStatusListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterStatusListener: {
                    data.enforceInterface(DESCRIPTOR);
                    SocketStatusListener _arg0;
                    _arg0 = SocketStatusListener.Stub.asInterface(data.readStrongBinder());
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.unregisterStatusListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifySocket: {
                    data.enforceInterface(DESCRIPTOR);
                    this.notifySocket();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLocalIpsAndPort: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    boolean _arg2;
                    _arg2 = (0 != data.readInt());
                    this.setLocalIpsAndPort(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerMessageListener: {
                    data.enforceInterface(DESCRIPTOR);
                    MessageListener _arg0;
                    _arg0 = MessageListener.Stub.asInterface(data.readStrongBinder());
                    this.registerMessageListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterMessageListener: {
                    data.enforceInterface(DESCRIPTOR);
                    MessageListener _arg0;
                    _arg0 = MessageListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterMessageListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerMessageFileTransferListener: {
                    data.enforceInterface(DESCRIPTOR);
                    MessageFileTransferListener _arg0;
                    _arg0 = MessageFileTransferListener.Stub.asInterface(data.readStrongBinder());
                    this.registerMessageFileTransferListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterMessageFileTransferListener: {
                    data.enforceInterface(DESCRIPTOR);
                    MessageFileTransferListener _arg0;
                    _arg0 = MessageFileTransferListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterMessageFileTransferListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendTextMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    MessageError _result = this.sendTextMessage(_arg0);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendFileMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    MessageError _result = this.sendFileMessage(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendPictureMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    MessageError _result = this.sendPictureMessage(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_resendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    Message _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    MessageError _result = this.resendMessage(_arg0);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_deleteMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Message> _arg0;
                    _arg0 = data.createTypedArrayList(Message.CREATOR);
                    this.deleteMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    Message _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    MessageFileTransferListener _arg1;
                    _arg1 = MessageFileTransferListener.Stub.asInterface(data.readStrongBinder());
                    this.downloadMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelTransferMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    Message _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.cancelTransferMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    Message _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    _arg1 = data.readInt();
                    MessageQueryListener _arg2;
                    _arg2 = MessageQueryListener.Stub.asInterface(data.readStrongBinder());
                    this.queryMessage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setChatVisibility: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.setChatVisibility(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAccountInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    AccountInfo _result = this.getAccountInfo();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setAccountInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    AccountInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = AccountInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setAccountInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearAccount();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerAccountChangeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    AccountChangeListener _arg0;
                    _arg0 = AccountChangeListener.Stub.asInterface(data.readStrongBinder());
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.registerAccountChangeListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterAccountChangeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    AccountChangeListener _arg0;
                    _arg0 = AccountChangeListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterAccountChangeListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getClientInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ClientInfo _result = this.getClientInfo();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setClientInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ClientInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = ClientInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setClientInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDeviceChangeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceChangeListener _arg0;
                    _arg0 = DeviceChangeListener.Stub.asInterface(data.readStrongBinder());
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.registerDeviceChangeListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterDeviceChangeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceChangeListener _arg0;
                    _arg0 = DeviceChangeListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterDeviceChangeListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginByQRCode: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    CommonResultListener _arg2;
                    _arg2 = CommonResultListener.Stub.asInterface(data.readStrongBinder());
                    this.loginByQRCode(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearClient: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearClient();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isEnableAutoDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isEnableAutoDownload();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setEnableAutoDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setEnableAutoDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDownloadPath: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getDownloadPath();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setDownloadPath: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.setDownloadPath(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isEnableSyncClipboard: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isEnableSyncClipboard();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setEnableSyncClipboard: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setEnableSyncClipboard(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isEnableNotificationMirror: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isEnableNotificationMirror();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setEnableNotificationMirror: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setEnableNotificationMirror(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isNotificationOnlyWifi: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isNotificationOnlyWifi();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setNotificationOnlyWifi: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setNotificationOnlyWifi(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isEnableSMSNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isEnableSMSNotification();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setEnableSMSNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setEnableSMSNotification(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isEnablePhoneCallNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isEnablePhoneCallNotification();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setEnablePhoneCallNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setEnablePhoneCallNotification(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNotificationAppFilters: {
                    data.enforceInterface(DESCRIPTOR);
                    List<NotificationAppFilter> _result = this.getNotificationAppFilters();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_filterAppNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.filterAppNotification(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAccountKey: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _result = this.getAccountKey();
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_setAccountKey: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    this.setAccountKey(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNewVersionInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    NewVersionInfo _result = this.getNewVersionInfo();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setNewVersionInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    NewVersionInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = NewVersionInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setNewVersionInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDisplayMetrics: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.setDisplayMetrics(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPermissionResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    Intent _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onPermissionResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMms: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setMms();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements RemoteCoreServiceInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startBusiness() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startBusiness, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public SocketStatus getStatus(boolean isLocal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SocketStatus _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isLocal ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SocketStatus.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SocketError getError(boolean isLocal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SocketError _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isLocal ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getError, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SocketError.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerStatusListener(SocketStatusListener listener, boolean isLocal, boolean notifyCurrentStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    _data.writeInt(isLocal ? 1 : 0);
                    _data.writeInt(notifyCurrentStatus ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_registerStatusListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterStatusListener(SocketStatusListener listener, boolean isLocal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    _data.writeInt(isLocal ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_unregisterStatusListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifySocket() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_notifySocket, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLocalIpsAndPort(String localIps, int port, boolean retry) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(localIps);
                    _data.writeInt(port);
                    _data.writeInt(retry ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setLocalIpsAndPort, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerMessageListener(MessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerMessageListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterMessageListener(MessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterMessageListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerMessageFileTransferListener(MessageFileTransferListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerMessageFileTransferListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterMessageFileTransferListener(MessageFileTransferListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterMessageFileTransferListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public MessageError sendTextMessage(String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MessageError _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    mRemote.transact(Stub.TRANSACTION_sendTextMessage, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = MessageError.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public MessageError sendFileMessage(String filePath, String remoteDirectory) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MessageError _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeString(remoteDirectory);
                    mRemote.transact(Stub.TRANSACTION_sendFileMessage, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = MessageError.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public MessageError sendPictureMessage(String picturePath, String remoteDirectory) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MessageError _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(picturePath);
                    _data.writeString(remoteDirectory);
                    mRemote.transact(Stub.TRANSACTION_sendPictureMessage, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = MessageError.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public MessageError resendMessage(Message message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MessageError _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_resendMessage, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = MessageError.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void deleteMessage(List<Message> messages) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(messages);
                    mRemote.transact(Stub.TRANSACTION_deleteMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadMessage(Message message, MessageFileTransferListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_downloadMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelTransferMessage(Message message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_cancelTransferMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryMessage(Message message, int count, MessageQueryListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(count);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_queryMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setChatVisibility(String chatId, boolean visibility) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(chatId);
                    _data.writeInt(visibility ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setChatVisibility, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AccountInfo getAccountInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AccountInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAccountInfo, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = AccountInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setAccountInfo(AccountInfo accountInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (accountInfo != null) {
                        _data.writeInt(1);
                        accountInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setAccountInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearAccount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearAccount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerAccountChangeListener(AccountChangeListener accountListener, boolean isNotifyCurrent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(accountListener != null ? accountListener.asBinder() : null);
                    _data.writeInt(isNotifyCurrent ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_registerAccountChangeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterAccountChangeListener(AccountChangeListener accountListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(accountListener != null ? accountListener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterAccountChangeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ClientInfo getClientInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ClientInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getClientInfo, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = ClientInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setClientInfo(ClientInfo clientInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (clientInfo != null) {
                        _data.writeInt(1);
                        clientInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setClientInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerDeviceChangeListener(DeviceChangeListener listener, boolean notifyCurrent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    _data.writeInt(notifyCurrent ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_registerDeviceChangeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterDeviceChangeListener(DeviceChangeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterDeviceChangeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loginByQRCode(String qrCodeId, long expireTime, CommonResultListener resultListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(qrCodeId);
                    _data.writeLong(expireTime);
                    _data.writeStrongBinder(resultListener != null ? resultListener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_loginByQRCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearClient() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearClient, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEnableAutoDownload() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isEnableAutoDownload, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setEnableAutoDownload(boolean enableAutoDownload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enableAutoDownload ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setEnableAutoDownload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getDownloadPath() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDownloadPath, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setDownloadPath(String downloadPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(downloadPath);
                    mRemote.transact(Stub.TRANSACTION_setDownloadPath, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEnableSyncClipboard() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isEnableSyncClipboard, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setEnableSyncClipboard(boolean enableSyncClipboard) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enableSyncClipboard ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setEnableSyncClipboard, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEnableNotificationMirror() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isEnableNotificationMirror, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setEnableNotificationMirror(boolean enableNotificationMirror) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enableNotificationMirror ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setEnableNotificationMirror, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isNotificationOnlyWifi() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isNotificationOnlyWifi, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setNotificationOnlyWifi(boolean notificationOnlyWifi) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(notificationOnlyWifi ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setNotificationOnlyWifi, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEnableSMSNotification() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isEnableSMSNotification, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setEnableSMSNotification(boolean enableSMSNotification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enableSMSNotification ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setEnableSMSNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEnablePhoneCallNotification() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isEnablePhoneCallNotification, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setEnablePhoneCallNotification(boolean enablePhoneCallNotification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enablePhoneCallNotification ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setEnablePhoneCallNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<NotificationAppFilter> getNotificationAppFilters() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<NotificationAppFilter> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getNotificationAppFilters, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(NotificationAppFilter.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void filterAppNotification(String packageName, boolean isFiltered) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(isFiltered ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_filterAppNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] getAccountKey() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAccountKey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setAccountKey(byte[] accountKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(accountKey);
                    mRemote.transact(Stub.TRANSACTION_setAccountKey, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public NewVersionInfo getNewVersionInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                NewVersionInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getNewVersionInfo, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = NewVersionInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setNewVersionInfo(NewVersionInfo newVersionInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (newVersionInfo != null) {
                        _data.writeInt(1);
                        newVersionInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setNewVersionInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDisplayMetrics(int resultWidth, int resultHeight, int resultDensityDpi) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultWidth);
                    _data.writeInt(resultHeight);
                    _data.writeInt(resultDensityDpi);
                    mRemote.transact(Stub.TRANSACTION_setDisplayMetrics, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPermissionResult(int resultCode, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onPermissionResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMms() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_setMms, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

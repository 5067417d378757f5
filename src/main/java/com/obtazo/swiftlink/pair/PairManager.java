/*
 * Keeps the single paired desktop client and routes pairing calls by process. In the UI process
 * most public methods forward to the PairService obtained in init, and a temporary client is held
 * locally while that service is not yet connected. In the other process the manager owns the
 * state: it loads the client from private preferences, persists changes and broadcasts them to
 * registered DeviceChangeListeners. init must run before other calls, because the service,
 * callback list and preferences it sets stay null until then. getPairedDevices fetches the pairing
 * from the web server and stores the first returned client through setPairedClient.
 */
package com.obtazo.swiftlink.pair;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.APShareException;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.coreprocess.RemoteCoreManager;
import com.obtazo.swiftlink.httpclient.NetRequestError;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.pair.processor.QRCodeLoginRequestProcessor;
import com.obtazo.swiftlink.server.APShareWebServer;
import com.obtazo.swiftlink.service.CommonResultListener;
import com.obtazo.swiftlink.settings.SharedPrefs;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.util.CommonUtil;
import com.obtazo.swiftlink.util.JsonConvert;

import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

public class PairManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance.
     */
    private static volatile PairManager _instance;

    public static PairManager getInstance() {
        if (_instance == null) {
            synchronized (AccountManager.class) {
                if (_instance == null) {
                    _instance = new PairManager();
                }
            }
        }
        return _instance;
    }

    private PairManager() {

    }

    private Logger mLogger = Logger.getLogger(getClass());
    private RemoteCoreManager.PairService mPairService = null;
    /**
     * Used only in the UI process: it holds a fetched client while the remote service is
     * disconnected. getClientInfo prefers it, and saveClient or clear drops it.
     */
    private ClientInfo mTempClientInfo = null;
    private RemoteCallbackList<DeviceChangeListener> mCallbackList = null;
    private ClientInfo mPairedClientInfo = null;
    private static final String KEY_PAIRED_CLIENT = "paired_client";
    private SharedPrefs mSharedPrefs;
    private static final String PREF_FILE_NAME = "client";
    /**
     * Read once at construction, so each branch below is fixed for the life of the singleton.
     */
    private boolean mIsInUIProcess = APShareApplication.getInstance().isInUIProcess();

    public void init(Context context) {
        if (mIsInUIProcess) {
            mPairService = RemoteCoreManager.getInstance().getService(RemoteCoreManager.PairService.class);
        } else {
            mCallbackList = new RemoteCallbackList<DeviceChangeListener>();
            mSharedPrefs = new SharedPrefs(context, PREF_FILE_NAME, Context.MODE_PRIVATE);
            // A missing or empty stored value leaves mPairedClientInfo null, which means not
            // paired.
            String pairedClientStr = mSharedPrefs.getString(KEY_PAIRED_CLIENT, null);
            if(!TextUtils.isEmpty(pairedClientStr)){
                mPairedClientInfo = JsonConvert.fromJson(pairedClientStr, ClientInfo.class);
            }
        }
    }

    public void setClientInfo(ClientInfo clientInfo) {
        if (mIsInUIProcess) {
            mPairService.setClientInfo(clientInfo);
        } else {
            mLogger.debug("set client info:" + (clientInfo != null ? JsonConvert.toJson(clientInfo) : null));
            mLogger.debug("prev client info:" + (mPairedClientInfo != null ? JsonConvert.toJson(mPairedClientInfo) : null));
            // Invalid, null or unchanged clients are ignored, so nothing is persisted or
            // broadcast. An existing client object is updated in place rather than replaced, so it
            // keeps its identity.
            if(clientInfo != null && clientInfo.isValid() && !clientInfo.equals(mPairedClientInfo)){
                if(mPairedClientInfo != null) {
                    mPairedClientInfo.update(clientInfo);
                } else {
                    mPairedClientInfo = clientInfo;
                }
                // Preferences and listeners receive the incoming object, not the merged
                // mPairedClientInfo.
                String clientInfoStr = JsonConvert.toJson(clientInfo);
                mSharedPrefs.setString(KEY_PAIRED_CLIENT, clientInfoStr);
                reportDeviceChanged(clientInfo);
            }
        }
    }

    public ClientInfo getClientInfo() {
        if (mIsInUIProcess) {
            // While a temporary client is pending, it wins over the service's value.
            return mTempClientInfo != null ? mTempClientInfo : mPairService.getClientInfo();
        } else {
            return mPairedClientInfo;
        }
    }

    public void registerDeviceChangeListener(DeviceChangeListener l,
                                             boolean sendCurState) {
        if (mIsInUIProcess) {
            mPairService.registerDeviceChangeListener(l, sendCurState);
        } else {
            if (l == null) {
                return;
            }
            // Locks on this like reportDeviceChanged, so registration cannot interleave with a
            // broadcast. With sendCurState true, the current client, possibly null, is delivered
            // at once.
            synchronized (this){
                mCallbackList.register(l);
                if (sendCurState) {
                    try {
                        // A failed delivery is only logged, and the listener stays registered.
                        l.onDeviceChanged(mPairedClientInfo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public void unregisterDeviceChangeListener(DeviceChangeListener l) {
        if (mIsInUIProcess) {
            mPairService.unregisterDeviceChangeListener(l);
        } else {
            if (l == null) {
                return;
            }
            synchronized (this) {
                mCallbackList.unregister(l);
            }
        }
    }

    public void LoginByQRCode(String qrPara, long timeStamp,
                                                 CommonResultListener listener) {
        if (mIsInUIProcess) {
            mPairService.LoginByQRCode(qrPara, timeStamp, listener);
        } else {
            QRCodeLoginRequestProcessor request = new QRCodeLoginRequestProcessor(
                    qrPara, timeStamp, listener);
            SocketManager.getInstance().sendRequest(request);
        }
    }

    /**
     * Valid only in the UI process. It pushes a pending temporary client to the service and then
     * drops it, and does nothing if none is pending.
     */
    public void saveClient() {
        if (!mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else if (mTempClientInfo != null) {
            setClientInfo(mTempClientInfo);
            mTempClientInfo = null;
        }
    }

    public void clear() {
        if (mIsInUIProcess) {
            mTempClientInfo = null;
            mPairService.clear();
        } else {
            // Clears the preference store opened in init; listeners are not notified.
            mSharedPrefs.clear();
            mPairedClientInfo = null;
        }
    }

    public boolean isPaired() {
        // Goes through getClientInfo, so in the UI process a pending temporary client already
        // counts as paired.
        return getClientInfo() != null;
    }

    public String getClientName() {
        ClientInfo clientInfo = getClientInfo();
        return clientInfo != null ? clientInfo.getClientName() : null;
    }

    public boolean isOnline() {
        ClientInfo clientInfo = getClientInfo();
        return clientInfo != null && clientInfo.isOnline();
    }

    public String getClientId() {
        ClientInfo clientInfo = getClientInfo();
        return clientInfo != null ? clientInfo.getUniqueId() : null;
    }

    /**
     * The id must be in UUID string form, because UUID.fromString throws IllegalArgumentException
     * otherwise. A null or empty id gives null.
     */
    public byte[] getClientIdBytes(){
        String clientId = getClientId();
        if(!TextUtils.isEmpty(clientId)){
            return CommonUtil.getUUIDBytes(UUID.fromString(clientId));
        } else {
            return null;
        }
    }

    public String getClientIps() {
        ClientInfo clientInfo = getClientInfo();
        return clientInfo != null ? clientInfo.getIps() : null;
    }

    public int getClientPort() {
        ClientInfo clientInfo = getClientInfo();
        // -1 stands for "no client" because the return type is a primitive int.
        return clientInfo != null ? clientInfo.getPort() : -1;
    }

    public String getAvailableIp() {
        ClientInfo clientInfo = getClientInfo();
        return clientInfo != null ? clientInfo.getAvailableIp() : null;
    }

    /**
     * beginBroadcast must always be matched by finishBroadcast, even when count is 0. A
     * RemoteException from one listener is logged and the loop moves on to the next.
     */
    private void reportDeviceChanged(ClientInfo clientInfo) {
        if (!mIsInUIProcess) {
            synchronized (this) {
                int count = mCallbackList.beginBroadcast();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        try {
                            mCallbackList.getBroadcastItem(i).onDeviceChanged(
                                    clientInfo);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mCallbackList.finishBroadcast();
            }
        }
    }

    /**
     * UI process only. When connected, the client goes straight to the service and any pending one
     * is dropped; otherwise it waits in mTempClientInfo for saveClient.
     */
    private void setPairedClient(ClientInfo clientInfo){
        if(mIsInUIProcess){
            if(RemoteCoreManager.getInstance().isConnectedToRemoteService()){
                setClientInfo(clientInfo);
                mTempClientInfo = null;
            } else{
                mTempClientInfo = clientInfo;
            }
        } else{
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Blocking network call. For example, an Ok response with code 0 and a list of two clients
     * returns the first and stores it; an empty or unparseable list returns null. Code 105 and
     * transport failures throw, and other codes return null.
     */
    public static ClientInfo getPairedDevices() throws APShareException {
        ClientInfo clientInfo = null;
        NetRequestResult requestResult = APShareWebServer.getPairedDevices();
        if(requestResult.mNetErrorCode == NetRequestError.Ok && requestResult.mServerResponse != null){
            switch (requestResult.mServerResponse.mCode){
                case 0:
                    try {
                        List<ClientInfo>  clients = JsonConvert.fromJsonArray(requestResult.mServerResponse.mJsonResult, ClientInfo.class);
                        if(clients != null && !clients.isEmpty() && clients.size() > 0){
                            clientInfo = clients.get(0);
                            try {
                                // setPairedClient throws outside the UI process, so there the
                                // client is returned but not stored.
                                getInstance().setPairedClient(clientInfo);
                            } catch (Exception e){
                            }
                        }
                    } catch (Exception e){
                    }
                    break;
                case 105:
                    throw new APShareException(105, "");
            }
        } else{
            throw new APShareException(201, "");
        }
        return clientInfo;
    }
}

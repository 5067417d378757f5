/*
 * Keeps two socket links, a local one to a peer on the same network and a remote one to a server,
 * and moves protobuf packages over them. Callers queue work through sendRequest, sendResponse and
 * setPriorRemoteRequest; each call stores it in the repository and releases a semaphore that wakes
 * SendRequestThread. On each pass that thread starts connect attempts on helper threads, sends at
 * most one queued request on a socket its target allows, and then waits for an event or a timeout
 * chosen from the current state. Incoming packages reach onPackageEntityReceived, which drops
 * repeated ids, resolves feedbacks against sent requests and runs other entities on a thread pool
 * whose replies are queued back as responses. Socket status changes update the shared atomic
 * status and error values and are broadcast to registered listeners; start must run before
 * anything is queued, and stop ends the loop.
 */
package com.obtazo.swiftlink.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.processor.GetAccountInfoRequestProcessor;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.httpclient.NetRequestError;
import com.obtazo.swiftlink.httpclient.NetRequestResult;
import com.obtazo.swiftlink.httpclient.NetRequestUtil;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.socket.impl.IgnoreResultToClientRequestProcessor;
import com.obtazo.swiftlink.socket.impl.PackageEntityListener;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.CheckVersionRequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;
import com.obtazo.swiftlink.socket.processor.PriorRequestProcessor;
import com.obtazo.swiftlink.socket.processor.ReceivedProcessorFactory;
import com.obtazo.swiftlink.socket.processor.UpdateDeviceRequestProcessor;
import com.obtazo.swiftlink.socket.processor.VerifyRequestProcessor;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.CommonUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;

class SocketCore implements PackageEntityListener {

    /**
     * Idle wait of 60 s, used when nothing is queued, or when requests are queued but neither
     * socket is connected.
     */
    private final long WAKE_INTERVAL = 60000;
    /**
     * Wait of 30 s used when the queue is empty, the remote socket is down and some network is up,
     * so the next remote connect attempt comes that soon.
     */
    private final long RECONNECT_INTERVAL = 30000;
    /**
     * Wait of 5 s used when requests remain, a socket is connected, but this pass sent nothing.
     */
    private final long RESEND_INTERVAL = 5000;
    /**
     * Ten minutes in ms: how long received ids are kept for duplicate checks, and also the least
     * gap between two purges of mHandledMap.
     */
    private final long ID_EXPIRED_TIME = 10 * 60 * 1000;

    private final Logger mLogger = Logger.getLogger(SocketCore.class);

    /**
     * Holds queued requests and responses, the requests already sent that feedbacks look up by id,
     * and the prior remote request.
     */
    private RequestRepository mRequestRepository = new RequestRepository();

    private LocalSocketHandler mLocalSocketHandler = new LocalSocketHandler();

    private RemoteSocketHandler mRemoteSocketHandler = new RemoteSocketHandler();

    private SendRequestThread mSendRequestThread = null;

    /**
     * Received entity ids keyed by arrival time in ms; keys are kept unique by hasHandled and
     * ordered, so removeOldIdBefore can cut from the low end. Only touched under this object's
     * lock.
     */
    private TreeMap<Long, byte[]> mHandledMap = new TreeMap<>();

    /**
     * Candidate addresses of the local peer joined by "|", tried in order by getAvailableLocalIp.
     */
    private AtomicReference<String> mLocalIps = new AtomicReference<>(null);

    private AtomicInteger mLocalPort = new AtomicInteger(0);

    private AtomicBoolean mIsWifiConnected = new AtomicBoolean(false);

    private AtomicBoolean mIsNetworkConnected = new AtomicBoolean(false);

    /**
     * Set whenever a local connect is worth trying (Wi-Fi up, local link dropped, new address,
     * notifySocket); the local connect thread clears it when done, so a failed attempt is not
     * repeated on every loop pass.
     */
    private AtomicBoolean mTryConnectToLocal = new AtomicBoolean(true);

    /**
     * Time of the last purge of mHandledMap; set at start so the first purge comes ten minutes
     * later.
     */
    private long mLastRemoveOldTime = 0;

    /**
     * Starts with no permits; notifyEvent adds one and waitEvent takes one, so an event posted
     * while the loop is busy is not lost and ends the next wait at once.
     */
    private Semaphore mSemaphore = new Semaphore(0);

    private AtomicReference<SocketStatus> mLocalSocketStatus = new AtomicReference<>(SocketStatus.Disconnected);

    private AtomicReference<SocketError> mLocalSocketError = new AtomicReference<>(SocketError.Ok);

    private AtomicReference<SocketStatus> mRemoteSocketStatus = new AtomicReference<>(SocketStatus.Disconnected);

    private AtomicReference<SocketError> mRemoteSocketError = new AtomicReference<>(SocketError.Ok);

    /**
     * Runs received-entity handlers with one thread per available processor, outside this object's
     * lock and off the socket receive thread.
     */
    private final Executor mReceivedRequestExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    /**
     * Listeners may live in other processes; each list is locked during register and broadcast
     * because a RemoteCallbackList broadcast must not overlap another on the same list.
     */
    private final RemoteCallbackList<SocketStatusListener> mLocalStatusListeners = new RemoteCallbackList<>();

    private final RemoteCallbackList<SocketStatusListener> mRemoteStatusListeners = new RemoteCallbackList<>();

    /**
     * Last resolved server address; a failed lookup leaves the previous value, which the connect
     * thread then reuses.
     */
    private String mRemoteIp = null;

    private AtomicBoolean mIsRunning = new AtomicBoolean(false);

    /**
     * Set by the loop before it starts a local connect thread and cleared by that thread, so only
     * one local attempt runs at a time.
     */
    private AtomicBoolean mIsLocalConnecting = new AtomicBoolean(false);

    /**
     * Same guard for the remote connect thread.
     */
    private AtomicBoolean mIsRemoteConnecting = new AtomicBoolean(false);

    /**
     * Reacts to local socket changes reported by the handler.
     */
    private SocketThread.SocketStatusListener mLocalSocketStatusListener = new SocketThread.SocketStatusListener() {

        @Override
        public void onSocketStatusChanged(SocketStatus status, SocketError e) {
            mLogger.debug("local socket status:" + status + " error:" + e);
            boolean reconnect = false;
            // Only the drop of an established link counts; a close by the server is not retried
            // here.
            if (status == SocketStatus.Disconnected && mLocalSocketStatus.get() == SocketStatus.Connected) {
                if (e != SocketError.ServerClosed) {
                    reconnect = true;
                }
                // Lets the server side learn that the local link is gone, when the remote link is
                // up to carry the message.
                if (mRemoteSocketStatus.get() == SocketStatus.Connected) {
                    sendRequest(new IgnoreResultToClientRequestProcessor(PackageProto.ClientEntityType.LocalSocketDisconnected, null));
                }
            }

            // Stored only after the checks above, which compare against the previous status.
            mLocalSocketStatus.set(status);
            mLocalSocketError.set(e);

            if (reconnect) {
                // Re-arms the local attempt and wakes the loop to reconnect at once rather than
                // after its timeout.
                mTryConnectToLocal.set(true);
                notifyEvent();
            }
            reportStatus(status, e, true);
        }

    };

    /**
     * Reacts to remote socket changes reported by the handler.
     */
    private SocketThread.SocketStatusListener mRemoteSocketStatusListener = new SocketThread.SocketStatusListener() {

        @Override
        public void onSocketStatusChanged(SocketStatus status, SocketError e) {
            mLogger.debug("remote socket status:" + status + " error:" + e);
            if (status == SocketStatus.Connected) {
                // Each new remote connection marks a prior request as pending, so the loop sends
                // that before other remote traffic.
                mRequestRepository.setHasPriorRemoteRequest();
            }
            // Retry at once only when an established link drops for a reason other than the server
            // closing it.
            boolean reconnect = status == SocketStatus.Disconnected && mRemoteSocketStatus.get() == SocketStatus.Connected
                    && e != SocketError.ServerClosed;
            mRemoteSocketStatus.set(status);
            mRemoteSocketError.set(e);
            if (reconnect) {
                notifyEvent();
            }
            reportStatus(status, e, false);
        }

    };

    /**
     * On each connectivity broadcast the flags are refreshed; the loop is woken only when some
     * network is up, while a loss just clears the flags.
     */
    private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkStatus();
            if (mIsWifiConnected.get() || mIsNetworkConnected.get()) {
                mLogger.debug("network connected");
                notifyEvent();
            }
        }

    };

    private Context mContext = null;

    /**
     * Both handlers share one cipher instance and report packages and status to this object;
     * nothing connects until start.
     */
    SocketCore(Context context) {
        mContext = context;
        mLocalSocketHandler.setCipher(SocketCipher.getInstance());
        mLocalSocketHandler.setPackageEntityListener(this);
        mLocalSocketHandler.setSocketStatusListener(mLocalSocketStatusListener);
        mRemoteSocketHandler.setCipher(SocketCipher.getInstance());
        mRemoteSocketHandler.setPackageEntityListener(this);
        mRemoteSocketHandler.setSocketStatusListener(mRemoteSocketStatusListener);
    }

    /**
     * Empty ips or a port of zero or less are ignored entirely, even with forceReconnect. With the
     * same ips and port, a reconnect happens only if forced or the local socket is Disconnected; a
     * new address or port always reconnects.
     */
    void setLocalIpsAndPort(String ips, int port, boolean forceReconnect) {
        mLogger.debug("set local ips:" + ips + " port:" + port + " force:" + forceReconnect
                + " prev ips:" + mLocalIps.get() + " prev port:" + mLocalPort.get());
        boolean reconnect = forceReconnect;
        if (!TextUtils.isEmpty(ips) && port > 0) {
            if (!TextUtils.equals(mLocalIps.get(), ips) || mLocalPort.get() != port) {
                mLocalIps.set(ips);
                mLocalPort.set(port);
                reconnect = true;
            } else if (SocketStatus.Disconnected == getStatus(true)) {
                reconnect = true;
            }
            if (reconnect) {
                mLogger.debug("reconnect to local");
                // Drops the current link first so the loop sees it as down and connects to the new
                // address.
                mLocalSocketHandler.disconnect();
                mTryConnectToLocal.set(true);
                notifyEvent();
            }
        }
    }

    SocketStatus getStatus(boolean isLocal) {
        return isLocal ? mLocalSocketStatus.get() : mRemoteSocketStatus.get();
    }

    SocketError getError(boolean isLocal) {
        return isLocal ? mLocalSocketError.get() : mRemoteSocketError.get();
    }

    /**
     * Status changes from the disconnect come back through the socket status listeners.
     */
    void disconnectSocket(boolean isLocal) {
        if (isLocal) {
            mLocalSocketHandler.disconnect();
        } else {
            mRemoteSocketHandler.disconnect();
        }
    }

    /**
     * With needNotify the new listener gets the current state at once, under the list lock so no
     * broadcast runs between registration and that first report. A RemoteException is only
     * printed.
     */
    void registerStatusListener(SocketStatusListener listener, boolean isLocal, boolean needNotify) {
        if (isLocal) {
            synchronized (mLocalStatusListeners) {
                mLocalStatusListeners.register(listener);
                if (needNotify) {
                    try {
                        listener.onStatusChanged(mLocalSocketStatus.get(), mLocalSocketError.get());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            synchronized (mRemoteStatusListeners) {
                mRemoteStatusListeners.register(listener);
                if (needNotify) {
                    try {
                        listener.onStatusChanged(mRemoteSocketStatus.get(), mRemoteSocketError.get());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    void unregisterStatusListener(SocketStatusListener listener, boolean isLocal) {
        if (isLocal) {
            synchronized (mLocalStatusListeners) {
                mLocalStatusListeners.unregister(listener);
            }
        } else {
            synchronized (mRemoteStatusListeners) {
               mRemoteStatusListeners.unregister(listener);
            }
        }
    }

    /**
     * Re-arms the local attempt and wakes the loop; the remote side is retried on each pass
     * anyway.
     */
    void notifySocket() {
        mTryConnectToLocal.set(true);
        notifyEvent();
    }

    boolean isRunning() {
        return mIsRunning.get();
    }

    /**
     * Repeated calls do nothing while running. Network flags are read before the thread starts so
     * its first pass sees them; a new thread is made on each start, so stop followed by start
     * works.
     */
    void start() {
        synchronized (this) {
            if (!mIsRunning.get()) {
                mLogger.debug("start socket core");
                mIsRunning.set(true);
                mLastRemoveOldTime = System.currentTimeMillis();
                checkNetworkStatus();
                mSendRequestThread = new SendRequestThread();
                mSendRequestThread.start();
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(mNetworkChangeReceiver, filter);
            }
        }
    }

    /**
     * Clearing mIsRunning first makes the loop exit at its next check. The interrupt and the extra
     * permit both end a pending wait. The sockets are closed and the threads joined after this
     * object's lock is released: each disconnect waits for its receive thread, which may itself be
     * waiting for the lock in onPackageEntityReceived.
     */
    void stop() {
        boolean stopping;
        synchronized (this) {
            stopping = mIsRunning.get();
            if (stopping) {
                mLogger.debug("start to stop socket core");
                mIsRunning.set(false);
                mContext.unregisterReceiver(mNetworkChangeReceiver);
                // Drops everything queued, so nothing from before the stop is sent after a later
                // start.
                mRequestRepository.clear();
            }
        }
        if (stopping) {
            mLocalSocketHandler.disconnect();
            mRemoteSocketHandler.disconnect();
            // The thread may already have ended; join waits until the loop has left its body.
            if (mSendRequestThread.isAlive()) {
                try {
                    mSendRequestThread.interrupt();
                    notifyEvent();
                    mSendRequestThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mLogger.debug("stop socket core finished");
        }
    }

    /**
     * Queued and the loop woken; when the core is stopped the response is only logged and dropped.
     */
    void sendResponse(RequestProcessor response) {
        if (mIsRunning.get()) {
            mRequestRepository.addResponse(response);
            notifyEvent();
        } else {
            mLogger.warn("Socket core is not running!!");
        }
    }

    /**
     * Queued the same way as responses; dropped with a warning when the core is stopped.
     */
    void sendRequest(RequestProcessor request) {
        if (mIsRunning.get()) {
            mRequestRepository.addRequest(request);
            notifyEvent();
        } else {
            mLogger.warn("Socket core is not running!!");
        }
    }

    /**
     * Sets the request the loop sends on the remote socket ahead of others; dropped when stopped.
     */
    void setPriorRemoteRequest(RequestProcessor request) {
        if (mIsRunning.get()) {
            mRequestRepository.setPriorRemoteRequest(request);
            notifyEvent();
        } else {
            mLogger.warn("Socket core is not running!!");
        }
    }

    /**
     * The whole method holds this object's lock, so entities from both sockets are handled one at
     * a time and mHandledMap needs no other guard.
     */
    @Override
    public void onPackageEntityReceived(SocketType type, final PackageProto.ToClientPackageEntity entity) {
        synchronized (this) {
            byte[] id = entity.getId().toByteArray();
            long now = System.currentTimeMillis();
            // An id still held in mHandledMap is skipped; hasHandled also records a new id.
            if (!hasHandled(id, now)) {
                PackageProto.ClientEntityType entityType = entity.getType();
                if (PackageProto.ClientEntityType.Feedback == entityType) {
                    try {
                        PackageProto.FeedbackEntity feedback = PackageProto.FeedbackEntity.parseFrom(entity.getContent());
                        mLogger.debug("Get FEEDBACK entity:\n" + feedback);
                        // A refusal for an expired or invalid token logs the user off and sends
                        // analytics events; no sent request is resolved in that case.
                        if (feedback.getType() == PackageProto.FeedbackType.Refuse
                                && (feedback.getError() == PackageProto.FeedbackError.TokenExpired
                                || feedback.getError() == PackageProto.FeedbackError.InvalidToken)) {
                            AppUtil.handleLogoff();
                            if (feedback.getError() == PackageProto.FeedbackError.TokenExpired) {
                                UMengManager.sendEvent("Logout", "Type", "Token Expired");
                            } else {
                                UMengManager.sendEvent("Logout", "Type", "Invalid Token");
                            }
                            GAManager.getInstance().sendHitEvent("Setting", "Sign Out", "Sign Out automaticlly");
                        } else {
                            // Any other feedback carries the id of the request it answers; that
                            // request is taken from the sent set and given the feedback through
                            // onResult.
                            byte[] request = feedback.getRequestId().toByteArray();
                            if (request != null && request.length > 0) {
                                mLogger.debug("FEEDBACK entity request id:" + CommonUtil.getUUIDString(request));
                                RequestProcessor requestProcessor = mRequestRepository.getAndRemoveSentRequestById(request);
                                if (requestProcessor != null) {
                                    requestProcessor.onResult(feedback);
                                } else {
                                    mLogger.debug("No corresponding sent request");
                                }
                            } else {
                                mLogger.error("Empty request id in feedback:" + feedback.toString());
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        mLogger.error("Parse feedback entity failed:" + e.getMessage());
                    }
                } else {
                    mLogger.debug("RECEIVE package entity, socket type:" + type
                            + " id:" + CommonUtil.getUUIDString(entity.getId().toByteArray())
                            + " content:\n" + entity);
                    // Remote entities for which RemoteSocketHandler.needCache is true get a
                    // feedback carrying their id queued back.
                    if (type == SocketType.Remote && RemoteSocketHandler.needCache(entity)) {
                        FeedbackRequestProcessor feedback = new FeedbackRequestProcessor(true, entity.getId());
                        sendResponse(feedback);
                    }

                    // The processor is chosen by entity type and runs on the pool, so the lock is
                    // released before its work; its reply, if any, is queued as a response.
                    final ReceivedProcessor receivedProcessor = ReceivedProcessorFactory.createReceivedProcessor(entityType);
                    if (receivedProcessor != null) {
                        final SocketType socketType = type;
                        mReceivedRequestExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                RequestProcessor response = receivedProcessor.onReceived(entity, socketType);
                                if (response != null) {
                                    sendResponse(response);
                                }
                            }
                        });
                    } else {
                        mLogger.error("Invalid received processor type:" + entityType);
                    }
                }
            } else {
                mLogger.warn("Handled entity");
            }
            // Purges at most once per ID_EXPIRED_TIME. With the last purge at 400,000 ms, now
            // 1,000,000 gives 1,000,000 < 1,000,000 false, so nothing happens; at 1,000,001 the
            // keys up to 400,001 are removed.
            if (mLastRemoveOldTime + ID_EXPIRED_TIME < now) {
                mLastRemoveOldTime = now;
                removeOldIdBefore(now - ID_EXPIRED_TIME);
            }
        }
    }

    /**
     * Ids are compared by content with a linear scan, since byte arrays as map keys would match by
     * reference; the cost grows with the number of ids kept.
     */
    private boolean hasHandled(byte[] id, long now) {
        for (byte[] handledId : mHandledMap.values()) {
            if (java.util.Arrays.equals(handledId, id)) {
                return true;
            }
        }
        // Remember the id under its arrival time; a later free millisecond is taken when another
        // id already holds this one, so no id is overwritten.
        long key = now;
        while (mHandledMap.containsKey(key)) {
            ++key;
        }
        mHandledMap.put(key, id);
        return false;
    }

    /**
     * Every beginBroadcast is paired with finishBroadcast on the same list under its lock; a
     * RemoteException from one listener is caught so the rest still get the status.
     */
    private void reportStatus(SocketStatus status, SocketError e, boolean isLocal) {
        if (isLocal) {
            synchronized (mLocalStatusListeners) {
                int count = mLocalStatusListeners.beginBroadcast();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        try {
                            mLocalStatusListeners.getBroadcastItem(i).onStatusChanged(status, e);
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                mLocalStatusListeners.finishBroadcast();
            }
        } else {
            synchronized (mRemoteStatusListeners) {
                int count = mRemoteStatusListeners.beginBroadcast();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        try {
                            mRemoteStatusListeners.getBroadcastItem(i).onStatusChanged(status, e);
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                mRemoteStatusListeners.finishBroadcast();
            }
        }
    }

    /**
     * Adds one permit; see mSemaphore.
     */
    private void notifyEvent() {
        mSemaphore.release();
    }

    /**
     * A positive timeout waits at most that many ms, otherwise it waits without limit. The
     * tryAcquire result is ignored, so a timeout and an event lead to the same next pass; an
     * interrupt from stop also ends the wait and the loop then checks mIsRunning.
     */
    private void waitEvent(long timeout) {
        try {
            mLogger.debug("wait event:" + timeout);
            if (timeout > 0) {
                mSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS);
            } else {
                mSemaphore.acquire();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the greatest key at or before timeTo and removes it until none is left, so all ids
     * recorded at or before timeTo go.
     */
    private void removeOldIdBefore(long timeTo) {
        if (!mHandledMap.isEmpty()) {
            Map.Entry<Long, byte[]> entry;
            while ((entry = mHandledMap.floorEntry(timeTo)) != null) {
                mHandledMap.remove(entry.getKey());
            }
        }
    }

    /**
     * Wi-Fi counts only when it is the active network. Wi-Fi also re-arms the local attempt; other
     * network types leave mTryConnectToLocal as it was.
     */
    private void checkNetworkStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            mIsNetworkConnected.set(true);
            if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                mIsWifiConnected.set(true);
                mTryConnectToLocal.set(true);
            } else {
                mIsWifiConnected.set(false);
            }
        } else {
            mIsNetworkConnected.set(false);
            mIsWifiConnected.set(false);
        }
    }

    /**
     * Sends an HTTP GET to each address in turn; the first with an Ok result and server code 0
     * wins and is stored in the paired client info. With "a|b" where a fails and b answers, the
     * result is (b, Ok); if none answers, the address is null and the error is the last one seen,
     * or ClientNetworkFailed when there is no address or port.
     */
    private Pair<String, NetRequestError> getAvailableLocalIp() {
        NetRequestError error = NetRequestError.ClientNetworkFailed;
        String availableIp = null;
        String ips = mLocalIps.get();
        int port = mLocalPort.get();
        if (!TextUtils.isEmpty(ips) && port > 0) {
            for (String ip : ips.split("\\|")) {
                NetRequestResult result = NetRequestUtil.executeGetRequest(String.format("http://%1s:%2d", ip, port),
                        null, 1, false, false, 5000);
                error = result.mNetErrorCode;
                if (result.mNetErrorCode == NetRequestError.Ok && result.mServerResponse != null
                        && result.mServerResponse.mCode == 0) {
                    availableIp = ip;
                    ClientInfo clientInfo = PairManager.getInstance().getClientInfo();
                    if (clientInfo != null) {
                        mLogger.debug("set Available Ip:" + ip);
                        clientInfo.setAvailableIp(ip);
                        PairManager.getInstance().setClientInfo(clientInfo);
                    } else {
                        mLogger.error("client info is null");
                    }
                    break;
                }
            }
        }
        return new Pair<>(availableIp, error);
    }

    /**
     * Each pass tries the remote link, then the local link, sends at most one request, then waits.
     */
    private class SendRequestThread extends Thread {

        @Override
        public void run() {
            while (mIsRunning.get()) {
                boolean isConnected = mRemoteSocketHandler.isConnected();
                // A remote attempt needs an access token and some network; the lookup and connect
                // run on a new thread so the loop is not blocked.
                if (!isConnected) {
                    String accessToken = AccountManager.getInstance().getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        if (mIsNetworkConnected.get()) {
                            if (!mIsRemoteConnecting.get()) {
                                mIsRemoteConnecting.set(true);
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            InetAddress address = InetAddress.getByName("socket.remote-service.example");
                                            if (address != null) {
                                                mRemoteIp = address.getHostAddress();
                                            }
                                        } catch (UnknownHostException e) {
                                            e.printStackTrace();
                                        }
                                        if (!TextUtils.isEmpty(mRemoteIp)) {
                                            if (SocketStatus.Connected
                                                    == mRemoteSocketHandler.connect(mRemoteIp, 443)) {
                                                // After a connect the chain CheckVersion, Verify,
                                                // GetAccountInfo, UpdateDevice is set as the prior
                                                // remote request, each linked to the next.
                                                PriorRequestProcessor chain = new CheckVersionRequestProcessor();
                                                PriorRequestProcessor verifyRequest = new VerifyRequestProcessor();
                                                PriorRequestProcessor getAccountInfoRequest = new GetAccountInfoRequestProcessor();
                                                PriorRequestProcessor updateDeviceRequest = new UpdateDeviceRequestProcessor();
                                                chain.setNextPriorRequestProcessor(verifyRequest);
                                                verifyRequest.setNextPriorRequestProcessor(getAccountInfoRequest);
                                                getAccountInfoRequest.setNextPriorRequestProcessor(updateDeviceRequest);
                                                setPriorRemoteRequest(chain);
                                            }
                                        } else {
                                            // The lookup gave no address and none was kept; the
                                            // error is reported with the status unchanged.
                                            mRemoteSocketError.set(SocketError.ServerNetworkDown);
                                            reportStatus(mRemoteSocketStatus.get(), mRemoteSocketError.get(), false);
                                            mLogger.warn("get remote server ip failed");
                                        }
                                        // Cleared last, so the loop does not start a second
                                        // attempt while this one runs.
                                        mIsRemoteConnecting.set(false);
                                    }
                                }).start();
                            }
                        } else {
                            // Without any network the error is reported on every pass that finds
                            // the remote socket down.
                            mRemoteSocketError.set(SocketError.ClientNetworkDown);
                            reportStatus(mRemoteSocketStatus.get(), mRemoteSocketError.get(), false);
                            mLogger.warn("No Network");
                        }
                    } else {
                        mLogger.error("No AccessToken");
                    }
                }


                isConnected = mLocalSocketHandler.isConnected();
                // A local attempt needs the flag set and either Wi-Fi or this device's hotspot
                // enabled.
                if (!isConnected && mTryConnectToLocal.get()) {
                    if (mIsWifiConnected.get() || AppUtil.isWifiApEnabled()) {
                        if (!mIsLocalConnecting.get()) {
                            mIsLocalConnecting.set(true);
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    Pair<String, NetRequestError> ipOrError = getAvailableLocalIp();
                                    if (ipOrError.first != null) {
                                        if (SocketStatus.Connected == mLocalSocketHandler.
                                                connect(ipOrError.first, mLocalPort.get())) {
                                            // Wakes the loop so queued local traffic goes out at
                                            // once.
                                            notifyEvent();
                                        }
                                    } else {
                                        // ServerNetworkFailed maps to ServerNetworkDown; every
                                        // other error, including no address to try, maps to
                                        // ClientNetworkDown.
                                        mLocalSocketError.set(ipOrError.second == NetRequestError.ServerNetworkFailed
                                                ? SocketError.ServerNetworkDown : SocketError.ClientNetworkDown);
                                        reportStatus(mLocalSocketStatus.get(), mLocalSocketError.get(), true);
                                        mLogger.warn("No available local ip");
                                    }
                                    // Cleared on success and failure, so the next try waits for an
                                    // event that re-arms it.
                                    mTryConnectToLocal.set(false);
                                    mIsLocalConnecting.set(false);
                                }

                            }).start();
                        }
                    } else {
                        mLocalSocketError.set(SocketError.ClientNetworkDown);
                        reportStatus(mLocalSocketStatus.get(), mLocalSocketError.get(), true);
                        mLogger.warn("No wifi");
                    }
                }

                boolean isSent = false;
                isConnected = mLocalSocketHandler.isConnected();
                isConnected = isConnected || mRemoteSocketHandler.isConnected();
                if (isConnected) {
                    // Local targets use only the local socket and Remote only the remote one; All
                    // prefers local. If the chosen socket is down, transferredType stays null and
                    // nothing is sent this pass.
                    RequestProcessor request = mRequestRepository.getRequest();
                    if (request != null) {
                        GeneratedMessageV3 messageToSend = request.getPackageEntity();
                        SocketType transferredType = null;
                        SocketType targetSocketType = request.getTargetSocketType();
                        switch (targetSocketType) {
                            case Local:
                                if (mLocalSocketHandler.isConnected()) {
                                    transferredType = SocketType.Local;
                                }
                                break;
                            case Remote:
                                if (mRemoteSocketHandler.isConnected()) {
                                    transferredType = SocketType.Remote;
                                }
                                break;
                            case All:
                                if (mLocalSocketHandler.isConnected()) {
                                    transferredType = SocketType.Local;
                                } else if (mRemoteSocketHandler.isConnected()) {
                                    transferredType = SocketType.Remote;
                                }
                                break;
                            default:
                                break;
                        }
                        // Sent and counted as sent under the repository's lock, so a feedback
                        // that arrives at once (getAndRemoveSentRequestById) finds its request.
                        synchronized (mRequestRepository) {
                            if (transferredType == SocketType.Local) {
                                isSent = mLocalSocketHandler.sendPackage(messageToSend);
                            } else if (transferredType == SocketType.Remote) {
                                // While a prior remote request is pending its message replaces the
                                // queued one; when the getter gives null, nothing goes out on the
                                // remote socket this pass.
                                if (mRequestRepository.hasPriorRemoteRequest()) {
                                    RequestProcessor priorRequest = mRequestRepository.getPriorRemoteRequest();
                                    if (priorRequest != null) {
                                        messageToSend = priorRequest.getPackageEntity();
                                    } else {
                                        messageToSend = null;
                                    }
                                }
                                if (messageToSend != null && (isSent = mRemoteSocketHandler.sendPackage(messageToSend))) {
                                    isSent = true;
                                }
                            }
                            if (isSent) {
                                request.setTransferredSocketType(transferredType);
                                mRequestRepository.onSendSuccessful();
                            }
                        }
                    }
                }

                // Picks the wait: requests queued with a socket up but nothing sent waits 5 s;
                // requests queued with both sockets down waits 60 s; nothing queued, remote down
                // and a network up waits 30 s; otherwise 60 s. When a request was sent and more
                // remain, the loop runs again without waiting.
                if (mRequestRepository.hasAvailableRequest()) {
                    if (!mLocalSocketHandler.isConnected() && !mRemoteSocketHandler.isConnected()) {
                        waitEvent(WAKE_INTERVAL);
                    } else if (!isSent) {
                        waitEvent(RESEND_INTERVAL);
                    }
                } else if (!mRemoteSocketHandler.isConnected() && mIsNetworkConnected.get()) {
                    waitEvent(RECONNECT_INTERVAL);
                } else {
                    waitEvent(WAKE_INTERVAL);
                }
            }
            mLogger.debug("send request thread exit");
        }

    }

}

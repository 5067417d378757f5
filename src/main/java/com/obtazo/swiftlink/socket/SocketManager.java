/*
 * Offers one socket API in either process. In the UI process each call goes to the
 * RemoteCoreManager.SocketService obtained in init; elsewhere it goes to a SocketCore created in
 * init. init must run before any other call, since both targets start null. start and every method
 * after it throw UnsupportedOperationException in the UI process.
 */
package com.obtazo.swiftlink.socket;

import android.content.Context;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.coreprocess.RemoteCoreManager;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;

public class SocketManager {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile SocketManager sInstance;

    private SocketCore mSocketCore;
    private RemoteCoreManager.SocketService mSocketService;
    /**
     * Read once at construction; it decides for the life of this object whether calls go to the
     * remote service or the local core.
     */
    private boolean mIsInUIProcess;

    public static SocketManager getInstance() {
        if (sInstance == null) {
            synchronized (SocketManager.class) {
                if (sInstance == null) {
                    sInstance = new SocketManager();
                }
            }
        }
        return sInstance;
    }

    private SocketManager() {
        mIsInUIProcess = APShareApplication.getInstance().isInUIProcess();
    }

    /**
     * Only the target matching the process is set up, so the other field stays null; every method
     * branches on the same flag and so never touches it.
     */
    public void init(Context context) {
        if (mIsInUIProcess) {
            mSocketService = RemoteCoreManager.getInstance().getService(RemoteCoreManager.SocketService.class);
        } else {
            mSocketCore = new SocketCore(context);
        }
    }

    /**
     * In these methods the boolean selects the primary socket when true and the other socket
     * otherwise, and is passed through unchanged.
     */
    public SocketStatus getStatus(boolean isPrimarySocket) {
        if (mIsInUIProcess) {
            return mSocketService.getStatus(isPrimarySocket);
        } else {
            return mSocketCore.getStatus(isPrimarySocket);
        }
    }

    public SocketError getError(boolean isPrimarySocket) {
        if (mIsInUIProcess) {
            return mSocketService.getError(isPrimarySocket);
        } else {
            return mSocketCore.getError(isPrimarySocket);
        }
    }

    public void setLocalIpsAndPort(String localIps, int localPort, boolean isPrimarySocket) {
        if (mIsInUIProcess) {
            mSocketService.setLocalIpsAndPort(localIps, localPort, isPrimarySocket);
        } else {
            mSocketCore.setLocalIpsAndPort(localIps, localPort, isPrimarySocket);
        }
    }

    public void registerStatusListener(SocketStatusListener listener, boolean forPrimarySocket, boolean notifyLastState) {
        if (mIsInUIProcess) {
            mSocketService.registerStatusListener(listener, forPrimarySocket, notifyLastState);
        } else {
            mSocketCore.registerStatusListener(listener, forPrimarySocket, notifyLastState);
        }
    }

    public void unregisterStatusListener(SocketStatusListener listener, boolean forPrimarySocket) {
        if (mIsInUIProcess) {
            mSocketService.unregisterStatusListener(listener, forPrimarySocket);
        } else {
            mSocketCore.unregisterStatusListener(listener, forPrimarySocket);
        }
    }

    public void notifySocket() {
        if (mIsInUIProcess) {
            mSocketService.notifySocket();
        } else {
            mSocketCore.notifySocket();
        }
    }

    // Operations below are only allowed in Remote Core Process

    public void start() {
        // These calls are served only by the local SocketCore; in the UI process they throw rather
        // than being forwarded.
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            mSocketCore.start();
        }
    }

    public void stop() {
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            mSocketCore.stop();
        }
    }

    /**
     * The RequestProcessor is handed to SocketCore as is; sendRequest and sendResponse differ only
     * in which SocketCore method receives it.
     */
    public void sendRequest(RequestProcessor requestProcessor) {
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            mSocketCore.sendRequest(requestProcessor);
        }
    }

    public void sendResponse(RequestProcessor requestProcessor) {
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            mSocketCore.sendResponse(requestProcessor);
        }
    }
    public void setPriorRemoteRequest(RequestProcessor requestProcessor) {
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            mSocketCore.setPriorRemoteRequest(requestProcessor);
        }
    }

    /**
     * Even this query throws in the UI process; getStatus and getError are the status checks
     * available there.
     */
    public boolean isRunning() {
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            return mSocketCore.isRunning();
        }
    }

    public void disconnectSocket(boolean isPrimarySocket) {
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            mSocketCore.disconnectSocket(isPrimarySocket);
        }
    }
}

/*
 * Keeps one TCP client connection: connect opens the socket and starts a receive thread, sendData
 * writes raw bytes, and disconnect closes the socket and waits for that thread to end. The receive
 * thread reads frames that start with a 4-byte big-endian length, and that length counts the
 * prefix itself. It hands each whole frame, prefix included, to the data listener. Status and
 * error are set together under this object's lock and pushed to the status listener on each
 * report. A connection that drops on its own is reported from the receive thread, and connect only
 * proceeds from Disconnected.
 */
package com.obtazo.swiftlink.socket;

import com.obtazo.swiftlink.util.CommonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class SocketThread {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Interface
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public interface SocketStatusListener {
        void onSocketStatusChanged(SocketStatus status, SocketError error);
    }

    public interface SocketDataListener {
        void onSocketDataReceived(byte data[]);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final int TIME_OUT = 10000;
    /**
     * Size of the frame length header; the length it carries includes these bytes too.
     */
    private static final int PACKAGE_LENGTH_BYTES = 4;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private Logger mLogger;
    private Socket mSocket;
    private BufferedOutputStream mOutputStream;
    private ReceiveThread mReceiveThread;
    private SocketStatusListener mStatusListener;
    private SocketDataListener mDataListener;
    /**
     * mStatus and mError are written together under this object's lock, so getStatus and getError
     * see the pair from one report.
     */
    private SocketStatus mStatus = SocketStatus.Disconnected;
    private SocketError mError = SocketError.Ok;
    /**
     * Shared with the receive thread: it is set before that thread starts, and clearing it ends
     * the thread's loop.
     */
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    SocketThread(SocketType type) {
        // The socket type goes into the logger name so each instance's log lines can be told
        // apart.
        mLogger = Logger.getLogger(getClass().getName() + " " + type);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Private methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void reportStatus(SocketStatus status) {
        reportStatus(status, SocketError.Ok);
    }

    /**
     * The listener runs on the reporting thread, which may be the caller of connect or disconnect,
     * or the receive thread.
     */
    private void reportStatus(SocketStatus newStatus, SocketError newError) {
        synchronized (this) {
            mStatus = newStatus;
            mError = newError;
        }

        if (mStatusListener != null)
            mStatusListener.onSocketStatusChanged(newStatus, newError);
    }

    private void reportData(byte[] data) {
        if (mDataListener != null)
            mDataListener.onSocketDataReceived(data);
    }

    /**
     * Closing the socket also makes a read blocked in the receive thread fail; errors are printed
     * and swallowed so the caller always continues.
     */
    private void closeSocket() {
        try {
            if (mSocket != null && !mSocket.isClosed()) {
                mLogger.debug("close socket");
                mSocket.close();
            }
            if (mOutputStream != null)
                mOutputStream.close();
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Clears the run flag, interrupts the thread and blocks until it ends; the socket has to be
     * closed first, because a blocked plain socket read does not return on interrupt alone.
     */
    private void shutdownReceiveThread() {
        try {
            if (mReceiveThread != null && mReceiveThread.isAlive()) {
                mLogger.debug("shut down Receive Thread");
                mIsRunning.set(false);
                mReceiveThread.interrupt();
                mReceiveThread.join();
            }
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Getters/Setters
    ////////////////////////////////////////////////////////////////////////////////////////////////
    void setSocketStatusListener(SocketStatusListener listener) {
        mStatusListener = listener;
    }

    void setSocketDataListener(SocketDataListener listener) {
        mDataListener = listener;
    }

    SocketStatus getStatus() {
        synchronized (this) {
            return mStatus;
        }
    }

    SocketError getError() {
        synchronized (this) {
            return mError;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // APIs
    ////////////////////////////////////////////////////////////////////////////////////////////////
    void disconnect() {
        // The socket is closed before the receive thread is joined, so the thread's blocked read
        // fails and it can finish. The join runs outside the lock because that thread's exit path
        // takes the same lock.
        mLogger.debug("disconnect");

        synchronized (this) {
            closeSocket();
        }
        shutdownReceiveThread();

        // If the receive thread's read failed with a "Socket closed" message it reports nothing,
        // so this call gives the final Disconnected with error Ok.
        reportStatus(SocketStatus.Disconnected);
    }

    SocketStatus connect(String serverIp, int serverPort) {
        synchronized (this) {
            // Only a Disconnected instance may connect. The status is checked and moved to
            // Connecting under one lock, so one concurrent caller gets through and the others get
            // the current status back.
            if(SocketStatus.Disconnected != mStatus) {
                mLogger.debug("wrong connect status:" + mStatus);
                return mStatus;
            }
            mLogger.debug("start connect, ip:" + serverIp + " port:" + serverPort);
            reportStatus(SocketStatus.Connecting);

            // Leftovers from an earlier connection are cleared before new socket and thread
            // objects are made.
            closeSocket();
            shutdownReceiveThread();

            mSocket = new Socket();
            mReceiveThread = new ReceiveThread();
        }

        try {
            // No-delay sends small frames at once, and a linger of zero makes close reset the
            // connection instead of waiting to flush.
            mSocket.setTcpNoDelay(true);
            mSocket.setSoLinger(true, 0);
            mSocket.connect(new InetSocketAddress(serverIp, serverPort), TIME_OUT);
                    mOutputStream = new BufferedOutputStream(mSocket.getOutputStream());
                    // Connected is reported after the output stream exists, so a sendData call
                    // made from the status listener already passes its status check.
                    reportStatus(SocketStatus.Connected);

                    mIsRunning.set(true);
                    mReceiveThread.start();

        }catch (SocketTimeoutException stie) {
            reportStatus(SocketStatus.Disconnected, SocketError.ServerNetworkDown);
        }catch (ConnectException ce) {
            // The message text tells a refused connection, mapped to ServerClosed, from other
            // connect failures, which are mapped to ClientNetworkDown.
            if(ce.getMessage() != null && ce.getMessage().contains("Connection refused"))
                reportStatus(SocketStatus.Disconnected, SocketError.ServerClosed);
            else
                reportStatus(SocketStatus.Disconnected, SocketError.ClientNetworkDown);
        }catch (IOException ioe) {
            ioe.printStackTrace();
            reportStatus(SocketStatus.Disconnected, SocketError.Unknown);
        }finally {
            // Any path that did not reach Connected closes the partly set-up socket.
            if(SocketStatus.Connected != getStatus()) {
                try {
                    if(!mSocket.isClosed())
                        mSocket.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mStatus;
    }

    /**
     * Writes the bytes as given, adding no length header, then flushes; false means the instance
     * was not connected or the write failed.
     */
    public boolean sendData(byte[] data) {
        if (SocketStatus.Connected != getStatus())
            return false;

        try {
            mOutputStream.write(data);
            mOutputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Inner Thread Class
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private class ReceiveThread extends Thread {
        @Override
        public void run() {
            // Each pass of the loop reads one frame; the loop ends when mIsRunning is cleared or a
            // read fails.
            mLogger.debug("start receive thread");

            BufferedInputStream inputStream = null;
            SocketError socketError = SocketError.Ok;
            byte[] lengthBytes;

            try {
                inputStream = new BufferedInputStream(mSocket.getInputStream());

                while (mIsRunning.get()) {
                    // stuck here
                    lengthBytes = CommonUtil.readBytes(inputStream, PACKAGE_LENGTH_BYTES);
                    // A null or empty header read is taken as the peer having closed the stream.
                    if (lengthBytes == null || lengthBytes.length <= 0) {
                        socketError = SocketError.ServerClosed;
                        break;
                    }

                    // ByteBuffer reads big-endian: header bytes 00 00 00 0A give 10, so 6 content
                    // bytes are read and a 10-byte frame is delivered.
                    int oAllDataLength = ByteBuffer.wrap(lengthBytes).getInt();
                    mLogger.debug("read data length:" + oAllDataLength);
                    // A length below 4, negative values included, cannot cover its own header, so
                    // reading stops with error Unknown.
                    if (oAllDataLength < PACKAGE_LENGTH_BYTES) {
                        socketError = SocketError.Unknown;
                        break;
                    }

                    int oContentLength = oAllDataLength - PACKAGE_LENGTH_BYTES;
                    byte[] contentBytes = CommonUtil.readBytes(inputStream, oContentLength);
                    if (contentBytes == null || contentBytes.length <= 0) {
                        socketError = SocketError.ServerClosed;
                        break;
                    }

                    // The header is copied back in front of the content so listeners get the frame
                    // as it was received.
                    byte[] oAllData = new byte[oAllDataLength];
                    System.arraycopy(lengthBytes, 0, oAllData, 0, PACKAGE_LENGTH_BYTES);
                    System.arraycopy(contentBytes, 0, oAllData, PACKAGE_LENGTH_BYTES, oContentLength);

                    reportData(oAllData);
                }

                mLogger.debug("receive thread quit loop, error:" + socketError);

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                socketError = SocketError.ServerNetworkDown;
            } catch (SocketException e) {
                e.printStackTrace();
                // The exception message decides the cause. "Socket closed" means this side closed
                // the socket, as disconnect does, and it is not reported as a failure.
                if (e.getMessage() != null && e.getMessage().contains("Software caused connection abort"))
                    socketError = SocketError.ClientNetworkDown;
                else if (e.getMessage() != null && e.getMessage().contains("Socket closed"))
                    socketError = SocketError.Ok;
                else
                    socketError = SocketError.ServerClosed;
            } catch (IOException e) {
                e.printStackTrace();
                socketError = SocketError.Unknown;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only an end with an error closes the socket and reports Disconnected; a stop with
            // error Ok leaves reporting to disconnect.
            if (SocketError.Ok != socketError) {

                mLogger.debug("receive thread exit by exception, error:" + socketError);

                synchronized (SocketThread.this) {
                    closeSocket();
                }

                reportStatus(SocketStatus.Disconnected, socketError);
            }

            mLogger.debug("receive thread exit");
        }
    }
}

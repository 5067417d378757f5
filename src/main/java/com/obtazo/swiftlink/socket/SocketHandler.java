/*
 * Base for one socket connection of a given SocketType. It owns a SocketThread and forwards
 * connect, disconnect and status queries to it. Each raw packet the thread delivers becomes a
 * decrypted ToClientPackageEntity for the registered PackageEntityListener.
 */
package com.obtazo.swiftlink.socket;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.socket.impl.PackageEntityListener;

import org.apache.log4j.Logger;

public abstract class SocketHandler implements SocketThread.SocketDataListener {

    protected Logger mLogger = Logger.getLogger(this.getClass());
    protected SocketThread mSocketThread;
    protected SocketCipher mSocketCipher;
    protected SocketType mSocketType;
    protected PackageEntityListener mListener;

    protected SocketHandler(SocketType socketType) {
        mSocketType = socketType;
        mSocketThread = new SocketThread(mSocketType);
        // Registering itself here makes onSocketDataReceived below run for every packet the thread
        // receives.
        mSocketThread.setSocketDataListener(this);
    }

    public void setCipher(SocketCipher socketCipher) {
        mSocketCipher = socketCipher;
    }

    public void setSocketStatusListener(SocketThread.SocketStatusListener socketStatusListener) {
        mSocketThread.setSocketStatusListener(socketStatusListener);
    }

    public void setPackageEntityListener(PackageEntityListener packageEntityListener) {
        mListener = packageEntityListener;
    }

    public SocketStatus getStatus() {
        return mSocketThread.getStatus();
    }

    public boolean isConnected() {
        return getStatus() == SocketStatus.Connected;
    }

    public SocketError getError() {
        return mSocketThread.getError();
    }

    public void disconnect() {
        mSocketThread.disconnect();
    }

    public SocketStatus connect(String ip, int port) {
        return mSocketThread.connect(ip, port);
    }

    @Override
    public void onSocketDataReceived(byte[] data) {
        // Packets are dropped when they carry no data, when no package listener is set, or when
        // decryption returns null. setCipher must be called before data arrives, as mSocketCipher
        // is dereferenced directly.
        PackageFormat format = PackageFormat.parse(data);
        if (format.getData() != null && mListener != null) {
            byte[] result = mSocketCipher.decrypt(format.getEncryptType(), format.getData());
            if (result == null) {
                return;
            }
            try {
                mListener.onPackageEntityReceived(mSocketType, PackageProto.ToClientPackageEntity.parseFrom(result));
            } catch (InvalidProtocolBufferException e) {
                mLogger.error(e.getMessage());
            }
        }
    }
}

/*
 * Socket handler for the local connection: once connected it sends a plain-text handshake line,
 * and each outgoing message is encrypted, framed with PackageFormat and written through the socket
 * thread.
 */
package com.obtazo.swiftlink.socket;

import android.util.Pair;

import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.util.CommonUtil;

class LocalSocketHandler extends SocketHandler {

    LocalSocketHandler() {
        super(SocketType.Local);
    }

    /**
     * Returns false without sending when the cipher yields null, otherwise whether the socket
     * thread took the bytes; the frame has no extension, just the encryption type byte and
     * ciphertext.
     */
    boolean sendPackage(GeneratedMessageV3 requestPackage) {
        Pair<Byte, byte[]> cipherContent = mSocketCipher.encrypt(requestPackage);
        if (cipherContent == null) {
            return false;
        }
        PackageFormat format = PackageFormat.create(null,
                cipherContent.first, cipherContent.second);

        byte[] data = format.toByteArray();
        boolean result = mSocketThread.sendData(data);
        PackageProto.ToClientPackageEntity clientPackage = (PackageProto.ToClientPackageEntity) requestPackage;
        mLogger.debug("Send request to local, id:" + CommonUtil.getUUIDString(clientPackage.getId().toByteArray())
                + " length:" + data.length + " successful:" + result + " content:\n" + clientPackage);

        return result;
    }

    @Override
    public SocketStatus connect(String url, int port) {
        SocketStatus result = super.connect(url, port);
        if (SocketStatus.Connected == result) {
            // handshake identifying the phone and account
            String handshake = "Socket:"
                    + APShareApplication.getInstance().getPhoneIdentity()
                    + ":" + AccountManager.getInstance().getAccountId() + "\n";
            // The handshake is neither framed nor encrypted and its send result is not checked, so
            // connect reports only the base connection status.
            mSocketThread.sendData(handshake.getBytes());
        }

        return result;
    }
}

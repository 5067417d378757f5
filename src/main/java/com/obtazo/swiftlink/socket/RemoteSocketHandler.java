/*
 * Socket handler for the server connection. Messages addressed to the server are encrypted, framed
 * and sent directly. Any other message is treated as client-bound and goes through the server as a
 * transfer: its encrypted frame is wrapped with this phone's id and the paired client's id in a
 * TransferEntity, that entity becomes the content of a Transfer-type server message carrying the
 * account token, and the result is encrypted and framed again before sending.
 */
package com.obtazo.swiftlink.socket;

import android.util.Pair;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.server.entity.ServerProto;
import com.obtazo.swiftlink.util.CommonUtil;

class RemoteSocketHandler extends SocketHandler {

    RemoteSocketHandler() {
        super(SocketType.Remote);
    }

    boolean sendPackage(GeneratedMessageV3 requestPackage) {
        Pair<Byte, byte[]> cipherContent = mSocketCipher.encrypt(requestPackage);
        if (cipherContent == null) {
            return false;
        }
        PackageFormat format = PackageFormat.create(null,
                cipherContent.first, cipherContent.second);

        if (requestPackage instanceof PackageProto.ToServerPackageEntity) {
            byte[] data = format.toByteArray();
            boolean result = mSocketThread.sendData(data);
            // The token is cleared only in the logged copy; the message that was sent keeps it.
            PackageProto.ToServerPackageEntity serverPackage = (PackageProto.ToServerPackageEntity) requestPackage;
            mLogger.debug("Send request to remote, id:" + CommonUtil.getUUIDString(serverPackage.getId().toByteArray())
                    + " length:" + data.length + " successful:" + result + " content:\n"
                    + serverPackage.toBuilder().clearToken().build());
            return result;
        } else { // transfer

            // The frame built above, already encrypted once, becomes the transfer data, so on this
            // path the message is encrypted twice.
            ServerProto.TransferEntity entity = ServerProto.TransferEntity.newBuilder()
                    .setFrom(ByteString.copyFrom(APShareApplication.getInstance().getPhoneIdBytes()))
                    .setTo(ByteString.copyFrom(PairManager.getInstance().getClientIdBytes()))
                    .setData(ByteString.copyFrom(format.toByteArray()))
                    .setNeedCache(RemoteSocketHandler.needCache((PackageProto.ToClientPackageEntity) requestPackage)).build();

            PackageProto.ToClientPackageEntity clientPackage = (PackageProto.ToClientPackageEntity) requestPackage;
            // The outer message reuses the client message id, so both layers share one id.
            PackageProto.ToServerPackageEntity transferPackage = PackageProto.ToServerPackageEntity.newBuilder()
                    .setId(clientPackage.getId())
                    .setToken(AccountManager.getInstance().getAccessToken())
                    .setTokenType(AccountManager.getInstance().getTokenType())
                    .setType(PackageProto.ServerEntityType.Transfer)
                    .setContent(entity.toByteString()).build();

            // A null from either encryption step returns false before anything is sent.
            cipherContent = mSocketCipher.encrypt(transferPackage);
            if (cipherContent == null) {
                return false;
            }
            format = PackageFormat.create(null,
                    cipherContent.first, cipherContent.second);

            byte[] data = format.toByteArray();
            boolean result = mSocketThread.sendData(data);
            mLogger.debug("Send transfer request to remote, id:" + CommonUtil.getUUIDString(clientPackage.getId().toByteArray())
                    + " length:" + data.length + " successful:" + result + " content:\n" + clientPackage);
            return result;
        }
    }

    /**
     * Only SendToDevice and SendToApp messages ask the server to cache the transfer; every other
     * type returns false.
     */
    static boolean needCache(PackageProto.ToClientPackageEntity clientPackage) {
        switch (clientPackage.getType()) {
            case SendToDevice:
            case SendToApp:
                return true;
            default:
                return false;
        }
    }
}

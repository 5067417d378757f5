/*
 * A link in the prior-request chain that sends the server a Verify entity with the phone's unique
 * id bytes and the cipher's exchange key. A Refuse reply logs the user off, and the chain stops
 * here. Any other reply is parsed for an account key. The key goes to SocketCipher and to
 * settings, and an ACCOUNT_KEY_CHANGED broadcast follows. After that the next link is registered.
 */
package com.obtazo.swiftlink.socket.processor;

import android.content.Intent;
import android.util.Pair;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.server.entity.ServerProto;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketCipher;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.util.AppUtil;

public class VerifyRequestProcessor extends PriorRequestProcessor {
    @Override
    protected Pair<PackageProto.ServerEntityType, ByteString> createContentEntity() {
        ServerProto.VerifyEntity verifyEntity = ServerProto.VerifyEntity.newBuilder().setUniqueId(ByteString.copyFrom(APShareApplication.getInstance().getPhoneIdBytes())).setExchangeKey(ByteString.copyFrom(SocketCipher.getInstance().getExchangeKey())).build();
        return new Pair<PackageProto.ServerEntityType, ByteString>(PackageProto.ServerEntityType.Verify, verifyEntity.toByteString());
    }

    @Override
    public void onResult(PackageProto.FeedbackEntity feedbackEntity) {
        if (feedbackEntity.getType() == PackageProto.FeedbackType.Refuse) {
            // Logoff ends handling without registering the next link, so no later prior requests
            // run.
            AppUtil.handleLogoff();
        } else {
            ByteString result = feedbackEntity.getResult();
            if (result != null) {
                try {
                    ServerProto.VerifyFeedbackEntity verifyFeedbackEntity = ServerProto.VerifyFeedbackEntity.parseFrom(result);
                    // The live cipher and settings get the key before the broadcast is sent.
                    SocketCipher.getInstance().setAccountKey(verifyFeedbackEntity.getAccountKey().toByteArray());
                    SettingManager.getInstance().setAccountKey(verifyFeedbackEntity.getAccountKey().toByteArray());
                    APShareApplication.getInstance().sendBroadcast(new Intent("com.obtazo.a2pshare.action.ACCOUNT_KEY_CHANGED"));
                } catch (InvalidProtocolBufferException e) {
                    // A reply that fails to parse is only printed; the previous account key stays
                    // in place and the chain still advances below.
                    e.printStackTrace();
                }
            }
            SocketManager.getInstance().setPriorRemoteRequest(mNextPriorRequestProcessor);
        }
    }
}

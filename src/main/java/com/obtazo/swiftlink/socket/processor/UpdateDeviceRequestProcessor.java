/*
 * A link in the prior-request chain that sends the server a DeviceUpdate entity: a ClientInfo with
 * the current network type, client type 3 and the device's IPs, encoded as UTF-8 JSON. On any
 * result, it checks getStatus(true) and pairing. If the status is not Connected while the device
 * is paired, it sends the client a LocalSocketDisconnected notice whose reply is ignored. It then
 * advances the chain.
 */
package com.obtazo.swiftlink.socket.processor;

import android.util.Pair;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.socket.impl.IgnoreResultToClientRequestProcessor;
import com.obtazo.swiftlink.util.JsonConvert;
import com.obtazo.swiftlink.util.NetStateUtil;

public class UpdateDeviceRequestProcessor extends PriorRequestProcessor {
    @Override
    protected Pair<PackageProto.ServerEntityType, ByteString> createContentEntity() {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setNetwork(NetStateUtil.getInstance().getNetType());
        clientInfo.setClientType(3);
        clientInfo.setIps(NetStateUtil.getIp());
        return new Pair<PackageProto.ServerEntityType, ByteString>(PackageProto.ServerEntityType.DeviceUpdate, ByteString.copyFromUtf8(JsonConvert.toJson(clientInfo)));
    }

    @Override
    public void onResult(PackageProto.FeedbackEntity feedbackEntity) {
        if (SocketManager.getInstance().getStatus(true) != SocketStatus.Connected && PairManager.getInstance().isPaired()) {
            // The notice carries no content, and its reply is ignored.
            SocketManager.getInstance().sendRequest(new IgnoreResultToClientRequestProcessor(PackageProto.ClientEntityType.LocalSocketDisconnected, null));
        }
        // The chain advances whatever the feedback says, because the feedback is never read.
        SocketManager.getInstance().setPriorRemoteRequest(mNextPriorRequestProcessor);
    }
}

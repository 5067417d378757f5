package com.obtazo.swiftlink.pair.processor;

import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.util.JsonConvert;

import java.util.List;

/**
 * Receive device changed message from the connected pc client.
 * The local ip address and server ip may have changed.
 */
public class DeviceChangeReceivedProcessor implements ReceivedProcessor {

    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity message
            , SocketType socketType) {
        //Loading the changed ip address and update to ip address manager
        String content = message.getContent().toStringUtf8();
        List<ClientInfo> clientInfos = JsonConvert.fromJsonArray(content, ClientInfo.class);
        if(clientInfos != null && !clientInfos.isEmpty()){
            // Read before setClientInfo replaces it, so the id comparison below sees the previous
            // peer.
            ClientInfo lastClientInfo = PairManager.getInstance().getClientInfo();
            // Only the first entry of the array is used. An empty or unparsable array leaves
            // everything unchanged.
            ClientInfo newClientInfo = clientInfos.get(0);
            PairManager.getInstance().setClientInfo(newClientInfo);
            if(newClientInfo.isOnline()) { //The client is connected to the server, so also got client local ip
                // The flag is true when there was no previous peer or its unique id differs. An
                // offline peer is still stored, but the socket addresses are left as they were.
                SocketManager.getInstance().setLocalIpsAndPort(newClientInfo.getIps(), newClientInfo.getPort()
                        , lastClientInfo == null || !lastClientInfo.getUniqueId().equals(newClientInfo.getUniqueId()));
            }
        }
        // Nothing is sent back for this message.
        return null;
    }
}

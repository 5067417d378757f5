/*
 * Handles a message whose UTF-8 content is one JSON ClientInfo object. It stores the client in
 * PairManager, passes its IP string and port to SocketManager, and answers with a feedback request
 * carrying the message id.
 */
package com.obtazo.swiftlink.pair.processor;

import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;
import com.obtazo.swiftlink.util.JsonConvert;

public class ReconnectLocalReceivedProcessor implements ReceivedProcessor {

    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity message, SocketType socketType) {
        String content = message.getContent().toStringUtf8();
        ClientInfo clientInfo = JsonConvert.fromJson(content, ClientInfo.class);
        // A null parse skips both updates, but the feedback at the end is still returned.
        if(clientInfo != null) {
            PairManager.getInstance().setClientInfo(clientInfo);
            // The last argument is always true here, whereas the device-change processor passes
            // true only when no client was stored or the unique id differs from the stored client.
            SocketManager.getInstance().setLocalIpsAndPort(clientInfo.getIps(), clientInfo.getPort()
                    , true);
        }
        return new FeedbackRequestProcessor(false, message.getId());
    }
}

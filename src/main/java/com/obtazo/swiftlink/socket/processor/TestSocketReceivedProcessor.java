/*
 * Answers a TestSocket package with a plain Received feedback carrying the package's own id. It
 * replies only when the package came over the local socket; on any other socket type it returns
 * null and no reply is sent.
 */
package com.obtazo.swiftlink.socket.processor;

import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;

public class TestSocketReceivedProcessor implements ReceivedProcessor {
    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity packageEntity, SocketType socketType) {
        return (socketType == SocketType.Local) ? new OnlyLocalFeedbackRequestProcessor(packageEntity.getId()) : null;
    }
}

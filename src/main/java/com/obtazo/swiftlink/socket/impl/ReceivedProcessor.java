/*
 * Handles an incoming client-bound package from a given socket and returns a request processor.
 */
package com.obtazo.swiftlink.socket.impl;

import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;

public interface ReceivedProcessor {
    RequestProcessor onReceived(PackageProto.ToClientPackageEntity packageEntity, SocketType socketType);
}

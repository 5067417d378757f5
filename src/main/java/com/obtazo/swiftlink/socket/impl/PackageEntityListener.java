/*
 * Callback for a client-bound package that has arrived, tagged with its socket type.
 */
package com.obtazo.swiftlink.socket.impl;

import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;

public interface PackageEntityListener {
    void onPackageEntityReceived(SocketType socketType, PackageProto.ToClientPackageEntity entity);
}

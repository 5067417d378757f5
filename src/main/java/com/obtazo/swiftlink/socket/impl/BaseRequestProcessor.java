/*
 * Holds the socket type a request was actually sent over, as one field shared by the concrete
 * processors; it is null until set.
 */
package com.obtazo.swiftlink.socket.impl;

import com.obtazo.swiftlink.socket.SocketType;

public abstract class BaseRequestProcessor implements RequestProcessor {

    private SocketType mTransferredSocketType = null;

    @Override
    public void setTransferredSocketType(SocketType socketType) {
        mTransferredSocketType = socketType;
    }

    @Override
    public SocketType getTransferredSocketType() {
        return mTransferredSocketType;
    }
}

/*
 * Contract for an outgoing request: the socket to target, the package to send, how to match a
 * reply by its raw id bytes, and the result and failure callbacks.
 */
package com.obtazo.swiftlink.socket.impl;

import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketType;

// when request requires callback
public interface RequestProcessor {

    SocketType getTargetSocketType();

    GeneratedMessageV3 getPackageEntity();

    boolean isCorrespondingResponse(byte[] idRawBytes);

    void setTransferredSocketType(SocketType socketType);

    SocketType getTransferredSocketType();

    void onResult(PackageProto.FeedbackEntity feedbackEntity);

    void onFailed(SocketError error);
}

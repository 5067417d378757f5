/*
 * Mirrors each FeedbackRequestProcessor constructor with failed fixed to false, so the package is
 * always a ToClientPackageEntity. It narrows the target socket from All to Local, so this feedback
 * travels only over the local socket.
 */
package com.obtazo.swiftlink.socket.processor;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;

public class OnlyLocalFeedbackRequestProcessor extends FeedbackRequestProcessor {
    public OnlyLocalFeedbackRequestProcessor(ByteString requestId, byte[] result) {
        super(false, requestId, result);
    }

    public OnlyLocalFeedbackRequestProcessor(ByteString requestId, PackageProto.FeedbackError error) {
        super(false, requestId, error);
    }

    public OnlyLocalFeedbackRequestProcessor(ByteString requestId) {
        super(false, requestId);
    }

    public OnlyLocalFeedbackRequestProcessor(ByteString requestId, PackageProto.FeedbackType type, byte[] result, PackageProto.FeedbackError error) {
        super(false, requestId, type, result, error);
    }

    @Override
    public SocketType getTargetSocketType() {
        return SocketType.Local;
    }
}

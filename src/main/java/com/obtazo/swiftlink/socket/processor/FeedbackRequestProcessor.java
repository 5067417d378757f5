/*
 * Builds a one-shot feedback package that answers an earlier request identified by requestId. The
 * shorter constructors all delegate to the five-argument one, which builds the FeedbackEntity. The
 * failed flag then picks the wrapper. If true, it is a server package with a fresh UUID, the
 * account's token and token type. If false, it is a client package typed Feedback.
 * getTargetSocketType routes by that choice. No response is matched to this request, and its
 * result and failure callbacks do nothing.
 */
package com.obtazo.swiftlink.socket.processor;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.BaseRequestProcessor;
import com.obtazo.swiftlink.util.CommonUtil;

public class FeedbackRequestProcessor extends BaseRequestProcessor {
    private GeneratedMessageV3 mPackageEntity = null;

    public FeedbackRequestProcessor(boolean failed, ByteString requestId, byte[] result) {
        this(failed, requestId, PackageProto.FeedbackType.Data, result, PackageProto.FeedbackError.Ok);
    }

    public FeedbackRequestProcessor(boolean failed, ByteString requestId, PackageProto.FeedbackError error) {
        // Ok maps to Received and any other error maps to Refuse; no result bytes are attached.
        this(failed, requestId, (error == PackageProto.FeedbackError.Ok) ? PackageProto.FeedbackType.Received : PackageProto.FeedbackType.Refuse, null, error);
    }

    public FeedbackRequestProcessor(boolean failed, ByteString requestId) {
        this(failed, requestId, PackageProto.FeedbackType.Received, null, PackageProto.FeedbackError.Ok);
    }

    public FeedbackRequestProcessor(boolean failed, ByteString requestId, PackageProto.FeedbackType type, byte[] result, PackageProto.FeedbackError error) {
        PackageProto.FeedbackEntity.Builder feedbackBuilder = PackageProto.FeedbackEntity.newBuilder();
        feedbackBuilder.setType(type);
        // A null or zero-length result leaves the result field unset instead of setting empty
        // bytes.
        if (result != null && result.length > 0) feedbackBuilder.setResult(ByteString.copyFrom(result));
        feedbackBuilder.setError(error);
        feedbackBuilder.setRequestId(requestId);
        if (failed) {
            mPackageEntity = PackageProto.ToServerPackageEntity.newBuilder().setId(ByteString.copyFrom(CommonUtil.getUUID())).setToken(AccountManager.getInstance().getAccessToken()).setTokenType(AccountManager.getInstance().getTokenType()).setType(PackageProto.ServerEntityType.FeedbackToServer).setContent(feedbackBuilder.build().toByteString()).build();
        } else {
            mPackageEntity = PackageProto.ToClientPackageEntity.newBuilder().setId(ByteString.copyFrom(CommonUtil.getUUID())).setType(PackageProto.ClientEntityType.Feedback).setContent(feedbackBuilder.build().toByteString()).build();
        }
    }

    @Override
    public GeneratedMessageV3 getPackageEntity() {
        return mPackageEntity;
    }

    @Override
    public SocketType getTargetSocketType() {
        // A feedback wrapped for the server goes only to the remote socket; a client-wrapped one
        // may go over all socket types.
        if (mPackageEntity instanceof PackageProto.ToServerPackageEntity) return SocketType.Remote;
        return SocketType.All;
    }

    @Override
    public boolean isCorrespondingResponse(byte[] buf) {
        // Always false, so no incoming buffer is ever taken as this request's response.
        return false;
    }

    @Override
    public void onResult(PackageProto.FeedbackEntity feedbackEntity) {
    }

    @Override
    public void onFailed(SocketError error) {
    }
}

/*
 * Builds a client-bound package lazily and only once, from a subclass's entity type and message,
 * and matches replies by comparing raw id bytes. The package is cached in mPackageEntity, so its
 * id and content are fixed at the first getPackageEntity call, and isCorrespondingResponse returns
 * false until then. The result and failure callbacks do nothing unless overridden, and the target
 * is every socket type.
 */
package com.obtazo.swiftlink.socket.impl;

import android.util.Pair;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.util.CommonUtil;

import java.util.Arrays;

public abstract class ToClientRequestProcessor extends BaseRequestProcessor {

    protected PackageProto.ToClientPackageEntity mPackageEntity;

    protected abstract Pair<PackageProto.ClientEntityType, GeneratedMessageV3> createContentEntity();

    /**
     * Subclasses may return a fixed id; null makes getPackageEntity use a fresh UUID.
     */
    protected ByteString getId() {
        return null;
    }

    @Override
    public boolean isCorrespondingResponse(byte[] idRawBytes) {
        return mPackageEntity != null && Arrays.equals(mPackageEntity.getId().toByteArray(), idRawBytes);
    }

    @Override
    public GeneratedMessageV3 getPackageEntity() {
        if (mPackageEntity == null) {
            Pair<PackageProto.ClientEntityType, GeneratedMessageV3> entityPair = createContentEntity();

            PackageProto.ToClientPackageEntity.Builder packageBuilder = PackageProto.ToClientPackageEntity.newBuilder();

            ByteString idInByteString = getId();

            packageBuilder.setId(idInByteString == null ? ByteString.copyFrom(CommonUtil.getUUID()) : idInByteString);
            packageBuilder.setType(entityPair.first);

            // Content stays unset when the subclass gives no message.
            if (entityPair.second != null) {
                packageBuilder.setContent(entityPair.second.toByteString());
            }

            mPackageEntity = packageBuilder.build();
        }

        return mPackageEntity;
    }

    @Override
    public SocketType getTargetSocketType() {
        return SocketType.All;
    }

    @Override
    public void onResult(PackageProto.FeedbackEntity feedbackEntity) {
    }

    @Override
    public void onFailed(SocketError error) {
    }
}

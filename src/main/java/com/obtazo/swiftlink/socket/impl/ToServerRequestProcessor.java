/*
 * Builds a server-bound package lazily and only once. It uses a new UUID id and the entity type
 * and serialized content from a subclass. By default it also carries the account's access token
 * and token type. The first getPackageEntity call fixes the package, replies are matched to it by
 * raw id bytes, and nothing matches before that call. Requests target the remote socket, and the
 * result callbacks do nothing unless overridden.
 */
package com.obtazo.swiftlink.socket.impl;

import android.util.Pair;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.util.CommonUtil;

import java.util.Arrays;

public abstract class ToServerRequestProcessor extends BaseRequestProcessor {

    protected PackageProto.ToServerPackageEntity mPackageEntity;

    protected abstract Pair<PackageProto.ServerEntityType, ByteString> createContentEntity();

    /**
     * Override to return false for requests sent without a token; the token fields are then left
     * unset.
     */
    protected boolean needToken() {
        return true;
    }

    @Override
    public boolean isCorrespondingResponse(byte[] idRawBytes) {
        return mPackageEntity != null && Arrays.equals(mPackageEntity.getId().toByteArray(), idRawBytes);
    }

    @Override
    public GeneratedMessageV3 getPackageEntity() {
        if (mPackageEntity == null) {
            Pair<PackageProto.ServerEntityType, ByteString> entityPair = createContentEntity();

            PackageProto.ToServerPackageEntity.Builder packageBuilder = PackageProto.ToServerPackageEntity.newBuilder();

            packageBuilder.setId(ByteString.copyFrom(CommonUtil.getUUID()));

            if (needToken()) {
                // Token values are read from AccountManager when the package is first built.
                packageBuilder.setToken(AccountManager.getInstance().getAccessToken());
                packageBuilder.setTokenType(AccountManager.getInstance().getTokenType());
            }

            packageBuilder.setType(entityPair.first);

            if (entityPair.second != null) {
                packageBuilder.setContent(entityPair.second);
            }

            mPackageEntity = packageBuilder.build();
        }

        return mPackageEntity;
    }

    @Override
    public SocketType getTargetSocketType() {
        return SocketType.Remote;
    }

    @Override
    public void onResult(PackageProto.FeedbackEntity feedbackEntity) {
    }

    @Override
    public void onFailed(SocketError error) {
    }
}

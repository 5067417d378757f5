/*
 * Builds a server-bound notification from an entity type and message, with no reply awaited.
 */
package com.obtazo.swiftlink.socket.impl;

import android.util.Pair;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.socket.PackageProto;

// notify only without necessary server's feedback
public class IgnoreResultToServerRequestProcessor extends ToServerRequestProcessor {

    private PackageProto.ServerEntityType mEntityType;
    private GeneratedMessageV3 mEntity;

    public IgnoreResultToServerRequestProcessor(PackageProto.ServerEntityType entityType, GeneratedMessageV3 entity) {
        mEntityType = entityType;
        mEntity = entity;
    }

    @Override
    protected Pair<PackageProto.ServerEntityType, ByteString> createContentEntity() {
        // The message is serialized here. A null message gives null content, which the parent then
        // leaves unset.
        return new Pair<>(mEntityType, mEntity != null ? mEntity.toByteString() : null);
    }
}

/*
 * Builds a client-bound notification from a fixed entity type and an optional message, for cases
 * where no reply is awaited; the parent class wraps the pair into a package.
 */
package com.obtazo.swiftlink.socket.impl;

import android.util.Pair;

import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.socket.PackageProto;

// notify only without necessary client's feedback
public class IgnoreResultToClientRequestProcessor extends ToClientRequestProcessor {

    private PackageProto.ClientEntityType mEntityType;
    private GeneratedMessageV3 mEntity;

    public IgnoreResultToClientRequestProcessor(PackageProto.ClientEntityType entityType, GeneratedMessageV3 entity) {
        mEntityType = entityType;
        mEntity = entity;
    }

    public IgnoreResultToClientRequestProcessor(PackageProto.ClientEntityType entityType) {
        mEntityType = entityType;
        mEntity = null;
    }

    /**
     * Has effect only before the parent first builds its package, because that package is cached.
     */
    public void setMessageEntity(GeneratedMessageV3 msgEntity) {
        mEntity = msgEntity;
    }

    @Override
    protected Pair<PackageProto.ClientEntityType, GeneratedMessageV3> createContentEntity() {
        return new Pair<>(mEntityType, mEntity);
    }
}

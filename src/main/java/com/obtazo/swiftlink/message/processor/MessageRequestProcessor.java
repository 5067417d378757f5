/*
 * Drives one outgoing message through its send. Construction puts the message in the MessageCore
 * cache; onResult or onFailed then sets the final status and error and calls reportFinished, which
 * saves the message, drops it from the cache and reports the status change. The package id comes
 * from the message's UUID bytes rather than from the base class.
 */
package com.obtazo.swiftlink.message.processor;

import android.util.Pair;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.message.MessageCore;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.message.entity.MessageStatus;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.impl.ToClientRequestProcessor;
import com.obtazo.swiftlink.util.CommonUtil;

public class MessageRequestProcessor extends ToClientRequestProcessor {
    private Message mMessage;
    private MessageCore mMessageCore;

    public MessageRequestProcessor(Message message, MessageCore messageCore) {
        mMessage = message;
        mMessageCore = messageCore;
        // The message stays cached until one of the callbacks reaches reportFinished.
        mMessageCore.addMessageToCache(message);
    }

    @Override
    public void onResult(PackageProto.FeedbackEntity feedback) {
        // Only Received marks the message Sent; any other feedback type leaves it Failed with an
        // Unknown error.
        if (feedback.getType() == PackageProto.FeedbackType.Received) {
            mMessage.setStatus(MessageStatus.Sent);
        } else {
            mMessage.setStatus(MessageStatus.Failed);
            mMessage.setError(MessageError.Unknown);
        }
        reportFinished();
    }

    @Override
    public void onFailed(SocketError error) {
        mMessage.setStatus(MessageStatus.Failed);
        // The socket error is turned into a message error by the core, so each failure cause keeps
        // its own message error.
        mMessage.setError(mMessageCore.getMessageError(error));
        reportFinished();
    }

    private void reportFinished() {
        // The final status is saved before the cache entry is removed, then the change is
        // reported.
        mMessageCore.saveMessage(mMessage);
        mMessageCore.removeMessageFromCache(mMessage);
        mMessageCore.reportMessageStatusChanged(mMessage);
    }

    @Override
    protected ByteString getId() {
        // Ties the outgoing package to this message by its UUID bytes.
        return ByteString.copyFrom(CommonUtil.getUUIDBytes(mMessage.getMessageId()));
    }

    @Override
    protected Pair<PackageProto.ClientEntityType, GeneratedMessageV3> createContentEntity() {
        return new Pair<PackageProto.ClientEntityType, GeneratedMessageV3>(PackageProto.ClientEntityType.SendToDevice, mMessage.toEntity());
    }
}

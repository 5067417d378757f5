/*
 * Decodes an incoming message package into a Message keyed by the package id bytes, stores it,
 * then notifies listeners through MessageManager, and acknowledges it with a feedback processor.
 * Content that fails to decode is answered with ParseProtoFailed and nothing is saved.
 */
package com.obtazo.swiftlink.message.processor;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.message.MessageManager;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;

public class MessageReceivedProcessor implements ReceivedProcessor {
    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity entity, SocketType socketType) {
        try {
            MessageProto.MessageEntity protoEntity = MessageProto.MessageEntity.parseFrom(entity.getContent());
            // The package id becomes the message id, matching how MessageRequestProcessor builds
            // its package id from the message UUID.
            Message message = new Message(protoEntity, entity.getId().toByteArray());
            //需要先进行保存
            MessageManager.getInstance().saveMessage(message);
            // Listeners are told only after the save, so they see a message that is already
            // stored.
            MessageManager.getInstance().reportMessageReceived(message);
            return new FeedbackRequestProcessor(false, entity.getId());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return new FeedbackRequestProcessor(false, entity.getId(), PackageProto.FeedbackError.ParseProtoFailed);
        }
    }
}

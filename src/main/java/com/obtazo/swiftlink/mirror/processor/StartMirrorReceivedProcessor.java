/*
 * Handles a start-mirror command that arrives over the main socket. The command is acted on only
 * while that socket reports Connected. It parses the requested mirror size and passes it to
 * ScreenMirrorManager. It then either starts mirroring at once or broadcasts to the UI so that
 * capture permission can be obtained. Every path returns a FeedbackRequestProcessor for the same
 * entity id, with an error code unless mirroring started directly.
 */
package com.obtazo.swiftlink.mirror.processor;

import android.content.Intent;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.mirror.ScreenMirrorManager;
import com.obtazo.swiftlink.mirror.entity.ScreenMirrorProto;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;

import org.apache.log4j.Logger;

public class StartMirrorReceivedProcessor implements ReceivedProcessor {
    protected final Logger Log4j = Logger.getLogger(StartMirrorReceivedProcessor.class);
    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity entity, SocketType type) {
        if(SocketManager.getInstance().getStatus(true) == SocketStatus.Connected) {
            Log4j.info("onReceived, start mirror, SocketStatus.Connected");
            try {
                ScreenMirrorProto.StartMirrorEntity proto = ScreenMirrorProto.StartMirrorEntity.parseFrom(entity.getContent());
                // The size is stored before the permission check, so it is already set when
                // mirroring starts, either now or after the UI obtains consent.
                ScreenMirrorManager.getInstance().requestDisplaySize(proto.getMirrorWidth(), proto.getMirrorHeight());

                if (ScreenMirrorManager.getInstance().hasPermission()) {
                    ScreenMirrorManager.getInstance().requestMirroring();
                    Log4j.info("Has permission, start directly.");
                    return new FeedbackRequestProcessor(false, entity.getId());
                } else {
                    Log4j.info("No permission, sendBroadcast to UI to get permission.");
                    // The broadcast only asks the UI to start the permission flow; this method
                    // does not wait for it to finish.
                    Intent intent = new Intent("com.obtazo.a2pshare.action.START_MIRROR");
                    APShareApplication.getInstance().getApplicationContext().sendBroadcast(intent);
                    // The sender is told NoPermission at once even though a permission request is
                    // now under way, so it learns the outcome of this attempt only.
                    return new FeedbackRequestProcessor(false, entity.getId(), PackageProto.FeedbackError.NoPermission);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

            // This is reached only when parsing throws, because both branches above return.
            return new FeedbackRequestProcessor(false, entity.getId(), PackageProto.FeedbackError.ParseProtoFailed);

        } else {
            Log4j.info("onReceived, start mirror, SocketStatus.Disconnected");
            // A start command that arrives while the main socket is not connected is refused as
            // InvalidOperation.
            return new FeedbackRequestProcessor(false, entity.getId(), PackageProto.FeedbackError.InvalidOperation);
        }
    }
}

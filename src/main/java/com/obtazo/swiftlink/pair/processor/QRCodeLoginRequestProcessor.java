/*
 * Builds a server request that reports a scanned QR code login, carrying the unique id and
 * timestamp given to the constructor, and reports the outcome to an optional CommonResultListener
 * as an integer code. createContentEntity supplies the payload, onResult handles the server
 * feedback and onFailed handles a socket error.
 */
package com.obtazo.swiftlink.pair.processor;

import android.os.RemoteException;
import android.util.Pair;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.server.entity.ServerProto;
import com.obtazo.swiftlink.service.CommonResultListener;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.impl.ToServerRequestProcessor;
import com.obtazo.swiftlink.util.CommonUtil;

import java.util.UUID;

/**
 * Processor to scan the device login
 */
public class QRCodeLoginRequestProcessor extends ToServerRequestProcessor {

    /**
     * May be null, in which case results are dropped silently.
     */
    private CommonResultListener mListener;
    private String mUniqueId;
    private long mTimeStamp;

    public QRCodeLoginRequestProcessor(String uniqueId, long timeStamp, CommonResultListener listener){
        this.mUniqueId = uniqueId;
        this.mTimeStamp = timeStamp;
        this.mListener = listener;
    }

    @Override
    protected Pair<PackageProto.ServerEntityType, ByteString> createContentEntity() {
        // mUniqueId must be in standard UUID text form, since UUID.fromString throws
        // IllegalArgumentException otherwise; the id travels as the bytes produced by
        // CommonUtil.getUUIDBytes rather than as text.
        ServerProto.QRCodeForPhoneEntity forPhone = ServerProto.QRCodeForPhoneEntity.newBuilder()
                    .setUniqueId(ByteString.copyFrom(CommonUtil.getUUIDBytes(UUID.fromString(mUniqueId))))
                .setTimestamp(mTimeStamp).build();
        return new Pair<>(PackageProto.ServerEntityType.QRCodeForPhone, forPhone.toByteString());
    }

    @Override
    public void onResult(PackageProto.FeedbackEntity feedbackEntity) {
        if(mListener != null){
            // Any feedback type other than Received maps to the failure code; a RemoteException
            // from the listener is printed and the code is not delivered.
            try {
                // 0: received by the server, 101: login failed
                mListener.onResult(feedbackEntity.getType() == PackageProto.FeedbackType.Received
                        ? 0 : 101);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed(SocketError error) {
        if(mListener != null){
            // Only ClientNetworkDown is told apart; every other SocketError gets the generic code.
            try {
                // 200: network down, 201: other network error
                mListener.onResult(error == SocketError.ClientNetworkDown ? 200 : 201);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Sends a clipboard entity to the client as a SendToClipboard package through the
 * ToClientRequestProcessor base and reports the outcome by toast. A failure always toasts,
 * pointing to the phone network when the error is ClientNetworkDown and to the computer network
 * for any other error; success toasts only for a manual send.
 */
package com.obtazo.swiftlink.message.processor;

import android.content.Context;
import android.util.Pair;

import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.impl.ToClientRequestProcessor;
import com.obtazo.swiftlink.util.ToastUtil;

public class ClipboardRequestProcessor extends ToClientRequestProcessor {
    private MessageProto.ClipboardEntity mEntity;
    /**
     * True when the send was started by the user; otherwise a successful send stays silent.
     */
    private boolean mIsManual;

    public ClipboardRequestProcessor(MessageProto.ClipboardEntity entity, boolean isManual) {
        mEntity = entity;
        mIsManual = isManual;
    }

    @Override
    protected Pair<PackageProto.ClientEntityType, GeneratedMessageV3> createContentEntity() {
        return new Pair<PackageProto.ClientEntityType, GeneratedMessageV3>(PackageProto.ClientEntityType.SendToClipboard, mEntity);
    }

    @Override
    public void onFailed(SocketError error) {
        // The base handling runs before the toast is shown.
        super.onFailed(error);
        Context context = APShareApplication.getInstance();
        ToastUtil.getInstance().showShortToast(context.getString(R.string.send_to_clipboard_failed) +
                ", " + context.getString(error == SocketError.ClientNetworkDown ?
                R.string.error_check_phone_network : R.string.error_check_computer_network));
    }

    @Override
    public void onResult(PackageProto.FeedbackEntity feedback) {
        // Any feedback counts as success here, whatever its type, unlike MessageRequestProcessor
        // which checks for Received.
        super.onResult(feedback);
        if (mIsManual) {
            ToastUtil.getInstance().showShortToast(R.string.send_to_clipboard_successfully);
        }
    }
}

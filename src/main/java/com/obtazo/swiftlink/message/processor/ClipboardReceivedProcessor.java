/*
 * Handles a clipboard package pushed by the paired client: it decodes the entity, puts its content
 * on the device clipboard as HTML or plain text, shows a shortened toast, and returns a feedback
 * processor describing the outcome. Empty content answers InvalidParam and undecodable bytes
 * answer ParseProtoFailed; success sends feedback with no error code.
 */
package com.obtazo.swiftlink.message.processor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;
import com.obtazo.swiftlink.util.ToastUtil;

public class ClipboardReceivedProcessor implements ReceivedProcessor {

    /**
     * Longest stretch of clipboard text echoed in the toast before it is cut.
     */
    private static int MAX_TOAST_CONTENT_LENGTH = 100;

    @Override
    public RequestProcessor onReceived(final PackageProto.ToClientPackageEntity entity, SocketType socketType) {
        // Android toasts need a Looper on the calling thread, so one is prepared when this runs on
        // a thread without one.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        try {
            MessageProto.ClipboardEntity clipboardEntity = MessageProto.ClipboardEntity.parseFrom(entity.getContent());
            String content = clipboardEntity.getContent();
            if (!TextUtils.isEmpty(content)) {
                ClipboardManager clipboard = (ClipboardManager) APShareApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip;
                if (clipboardEntity.getType() == MessageProto.ClipboardType.HtmlClipboard) {
                    // The client id serves as the clip label; for HTML the content is the
                    // plain-text form and the extra field is the HTML.
                    clip = ClipData.newHtmlText(PairManager.getInstance().getClientId(), content, clipboardEntity.getExtra());
                } else {
                    clip = ClipData.newPlainText(PairManager.getInstance().getClientId(), content);
                }
                clipboard.setPrimaryClip(clip);
                String toastContent;
                // For 150 characters the toast shows the first 100 plus "...", 103 in all; exactly
                // 100 characters are shown whole.
                if (content.length() > MAX_TOAST_CONTENT_LENGTH) {
                    toastContent = content.substring(0, MAX_TOAST_CONTENT_LENGTH) + "...";
                } else {
                    toastContent = content;
                }
                ToastUtil.getInstance().showLongToast(APShareApplication.getInstance().getString(R.string.copy_to_clipboard) + " " + toastContent);
                // The two-argument constructor carries no error code, which marks success.
                return new FeedbackRequestProcessor(false, entity.getId());
            } else {
                return new FeedbackRequestProcessor(false, entity.getId(), PackageProto.FeedbackError.InvalidParam);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return new FeedbackRequestProcessor(false, entity.getId(), PackageProto.FeedbackError.ParseProtoFailed);
        }
    }
}

/*
 * Sends text, file and picture messages through MessageManager. For the failures it recognises, it
 * shows a short toast, then returns the same MessageError so the caller can act on it too.
 */
package com.obtazo.swiftlink.message;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.message.entity.MessageType;
import com.obtazo.swiftlink.util.ToastUtil;

import java.io.File;

public class MessageUIWrapper {

    public MessageError sendTextMessage(String content) {
        MessageError messageError = MessageManager.getInstance().sendTextMessage(content);
        messageErrorOccur(messageError, MessageType.Text);
        return messageError;
    }

    public MessageError sendFileMessage(File file) {
        // The absolute path is passed as the source and the bare file name as the name given to
        // MessageManager.
        MessageError messageError = MessageManager.getInstance().sendFileMessage(file.getAbsolutePath(), file.getName());
        messageErrorOccur(messageError, MessageType.File);
        return messageError;
    }

    public MessageError sendPictureMessage(File file) {
        MessageError messageError = MessageManager.getInstance().sendPictureMessage(file.getAbsolutePath(), file.getName());
        messageErrorOccur(messageError, MessageType.Picture);
        return messageError;
    }

    /**
     * Only NoPermission, FileNotExist, InvalidParam and EmptyFile produce a toast; Ok and every
     * other value pass silently. messageError must not be null, since switching on a null enum
     * throws NullPointerException.
     */
    private void messageErrorOccur(MessageError messageError, MessageType messageType) {
        switch (messageError) {
            case NoPermission: {
                ToastUtil.getInstance().showShortToast(R.string.error_no_permission_read_file);
                break;
            }

            case FileNotExist: {
                ToastUtil.getInstance().showShortToast(R.string.error_file_not_exist_device);
                break;
            }

            case InvalidParam: {
                // InvalidParam toasts only for text, with 4096 formatted into the too-long
                // message; for files and pictures it shows nothing.
                if (messageType == MessageType.Text) {
                    ToastUtil.getInstance().showShortToast(APShareApplication.getInstance().getString(R.string.error_content_is_too_long, 4096));
                }

                break;
            }

            case EmptyFile:
                ToastUtil.getInstance().showShortToast(R.string.error_can_not_empty_file);
                break;
        }
    }

    public void MessageUIWrapper() {

    }
}

/*
 * Routes every messaging call to one of two backends, chosen once per process. In the UI process,
 * init fetches a RemoteCoreManager.MessageService and each call is forwarded to it. In any other
 * process, init builds a local MessageCore and calls go straight to it. Calls that only make sense
 * where the core runs (start, stop, saveMessage, reportMessageReceived, sendToClipboard) throw
 * UnsupportedOperationException in the UI process. The class is a lazily built singleton, and init
 * must run before any other instance method.
 */
package com.obtazo.swiftlink.message;

import android.content.Context;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.coreprocess.RemoteCoreManager;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.message.entity.MessageProto;

import java.util.List;

public class MessageManager {
    /**
     * Read once, when the singleton is built, so the backend choice stays fixed for the life of
     * the process.
     */
    private boolean mIsInUIProcess = APShareApplication.getInstance().isInUIProcess();

    //Only used in the process which does not contain UI
    private MessageCore mMessageCore;
    /**
     * Set by init only in the UI process; it stays null in the process that owns mMessageCore.
     */
    private RemoteCoreManager.MessageService mMessageService;
    /**
     * Volatile so that a thread reading this without the lock sees a fully built instance.
     */
    private static volatile MessageManager sInstance;

    private MessageManager() {

    }

    /**
     * Double-checked locking. The unlocked test skips the lock once the instance exists. The
     * second test, inside the lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static MessageManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Precondition for every method below: until this runs, both backend fields are null and any
     * call throws NullPointerException. A second call replaces the backend held for this process.
     */
    public void init(Context context) {
        if (mIsInUIProcess) {
            mMessageService = RemoteCoreManager.getInstance().getService(RemoteCoreManager.MessageService.class);
        } else {
            mMessageCore = new MessageCore(context);
        }
    }

    /**
     * Starting the core needs the local MessageCore, so the UI process refuses rather than
     * forwarding.
     */
    public void start(Context context, String targetUniqueId) {
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            mMessageCore.start(context, targetUniqueId);
        }
    }

    public void stop() {
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            mMessageCore.stop();
        }
    }

    public void registerMessageListener(MessageListener messageListener) {
        if (mIsInUIProcess) {
            mMessageService.registerMessageListener(messageListener);
        } else {
            mMessageCore.registerMessageListener(messageListener);
        }
    }

    public void unregisterMessageListener(MessageListener messageListener) {
        if (mIsInUIProcess) {
            mMessageService.unregisterMessageListener(messageListener);
        } else {
            mMessageCore.unregisterMessageListener(messageListener);
        }
    }

    public void registerMessageFileTransferListener(MessageFileTransferListener listener) {
        if (mIsInUIProcess) {
            mMessageService.registerMessageFileTransferListener(listener);
        } else {
            mMessageCore.registerMessageFileTransferListener(listener);
        }
    }

    public void unregisterMessageFileTransferListener(MessageFileTransferListener listener) {
        if (mIsInUIProcess) {
            mMessageService.unregisterMessageFileTransferListener(listener);
        } else {
            mMessageCore.unregisterMessageFileTransferListener(listener);
        }
    }

    /**
     * Returns the backend's MessageError unchanged; MessageUIWrapper is the layer that turns
     * failures into toasts.
     */
    public MessageError sendTextMessage(String content) {
        MessageError messageError;
        if (mIsInUIProcess) {
            messageError = mMessageService.sendTextMessage(content);
        } else {
            messageError = mMessageCore.sendTextMessage(content);
        }

        return messageError;
    }

    public MessageError sendFileMessage(String filePath, String fileName) {
        MessageError messageError;

        if (mIsInUIProcess) {
            messageError = mMessageService.sendFileMessage(filePath, fileName);
        } else {
            messageError = mMessageCore.sendFileMessage(filePath, fileName);
        }
        return messageError;
    }

    public MessageError sendPictureMessage(String filePath, String fileName) {
        MessageError messageError;

        if (mIsInUIProcess) {
            messageError = mMessageService.sendPictureMessage(filePath, fileName);
        } else {
            messageError = mMessageCore.sendPictureMessage(filePath, fileName);
        }
        return messageError;
    }

    /**
     * Same dispatch as the send methods, but returns directly from each branch.
     */
    public MessageError resendMessage(Message message) {
        if (mIsInUIProcess) {
            return mMessageService.resendMessage(message);
        } else {
            return mMessageCore.resendMessage(message);
        }
    }

    public void deleteMessage(List<Message> messages) {
        if (mIsInUIProcess) {
            mMessageService.deleteMessage(messages);
        } else {
            mMessageCore.deleteMessage(messages);
        }
    }

    public void downloadMessage(Message message, MessageFileTransferListener listener) {
        if (mIsInUIProcess) {
            mMessageService.downloadMessage(message, listener);
        } else {
            mMessageCore.downloadMessage(message, listener);
        }
    }

    public void cancelTransferMessage(Message message) {
        if (mIsInUIProcess) {
            mMessageService.cancelTransferMessage(message);
        } else {
            mMessageCore.cancelTransferMessage(message);
        }
    }

    /**
     * Results come back asynchronously through the listener rather than as a return value. current
     * anchors the page and limit caps its size; the activity passes null for the first page and
     * its oldest shown item for later pages.
     */
    public void queryMessage(Message current, int limit, MessageQueryListener listener) {
        if (mIsInUIProcess) {
            mMessageService.queryMessage(current, limit, listener);
        } else {
            mMessageCore.queryMessage(current, limit, listener);
        }
    }

    /**
     * MessageActivity sets this true in onResume and false in onPause for the peer it shows.
     */
    public void setChatVisibility(String targetUniqueId, boolean isVisible) {
        if (mIsInUIProcess) {
            mMessageService.setChatVisibility(targetUniqueId, isVisible);
        } else {
            mMessageCore.setChatVisibility(targetUniqueId, isVisible);
        }
    }

    /**
     * Saving, reporting receipt and clipboard delivery exist only on the local core, so all three
     * throw in the UI process.
     */
    public boolean saveMessage(Message message) {
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            return mMessageCore.saveMessage(message);
        }
    }

    public void reportMessageReceived(Message message) {
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            mMessageCore.reportMessageReceived(message);
        }
    }

    public void sendToClipboard(MessageProto.ClipboardEntity entity, boolean isFromCloud) {
        if (mIsInUIProcess) {
            throw new UnsupportedOperationException();
        } else {
            mMessageCore.sendToClipboard(entity, isFromCloud);
        }
    }
}

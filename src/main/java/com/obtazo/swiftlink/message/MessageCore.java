/*
 * Coordinates chat messages with the paired client. Outgoing messages are built with a random id,
 * stored through MessageDatabase and announced to remote listeners. Text is then sent over
 * SocketManager, while files and pictures go to MessageFileManager for upload. Incoming messages
 * are broadcast, may raise a notification when their chat is not shown, and may be downloaded
 * automatically. An in-memory cache of in-flight messages lets database queries report live status
 * and progress. start must run before the database or file manager is used, and stop shuts both
 * down.
 */
package com.obtazo.swiftlink.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.coreprocess.AsyncWorkRunner;
import com.obtazo.swiftlink.message.database.MessageDatabase;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.message.entity.MessageStatus;
import com.obtazo.swiftlink.message.entity.MessageType;
import com.obtazo.swiftlink.message.processor.ClipboardRequestProcessor;
import com.obtazo.swiftlink.message.processor.MessageRequestProcessor;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.util.FileUtil;
import com.obtazo.swiftlink.util.MediaUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MessageCore {
    private Context mContext;
    private MessageDatabase mDatabase;
    private MessageFileManager mFileManager;
    /**
     * Broadcasts lock the list itself because RemoteCallbackList allows only one
     * beginBroadcast/finishBroadcast pair at a time; register and unregister take the same lock.
     */
    private final RemoteCallbackList<MessageListener> mMessageListeners = new RemoteCallbackList<>();
    private final RemoteCallbackList<MessageFileTransferListener> mMessageFileTransferListeners = new RemoteCallbackList<>();
    /**
     * Maps a participant id to whether its chat is on screen; a missing entry counts as not
     * visible, so notifications are shown.
     */
    private final HashMap<String, Boolean> mChatVisibilityMap = new HashMap<>();
    /**
     * Keyed by message id and read by queryMessage to overlay live status and progress onto rows
     * loaded from the database.
     */
    private final HashMap<String, Message> mMessageCache = new HashMap<>();
    private NotificationManager mNotificationManager;

    MessageCore(Context context) {
        mContext = context;
        mFileManager = new MessageFileManager(context, this);
        mDatabase = new MessageDatabase();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void start(Context context, String dbUrl) {
        mFileManager.start();
        mDatabase.start(context, dbUrl);
    }

    void stop() {
        mFileManager.stop();
        mDatabase.stop();
    }

    public boolean saveMessage(Message message) {
        return mDatabase.saveMessage(message);
    }

    public void addMessageToCache(Message message) {
        synchronized (mMessageCache) {
            mMessageCache.put(message.getMessageId(), message);
        }
    }

    public void removeMessageFromCache(Message message) {
        synchronized (mMessageCache) {
            mMessageCache.remove(message.getMessageId());
        }
    }

    private Message getCachedMessage(String messageId) {
        synchronized (mMessageCache) {
            return mMessageCache.get(messageId);
        }
    }

    private boolean isMessageCacheEmpty() {
        synchronized (mMessageCache) {
            return mMessageCache.isEmpty();
        }
    }

    /**
     * Cancels the paired client's notification on every call, even when the chat is being hidden.
     * The id comes from the first four bytes of the client id read as a big-endian int, the same
     * id reportMessageReceived posts under, so the client id bytes must hold at least four bytes.
     */
    void setChatVisibility(String chatId, boolean visible) {
        synchronized (mChatVisibilityMap) {
            mChatVisibilityMap.put(chatId, visible);
        }
        ByteBuffer wrapped = ByteBuffer.wrap(PairManager.getInstance().getClientIdBytes());
        mNotificationManager.cancel(wrapped.getInt());
    }

    private void reportMessageSend(Message message) {
        synchronized (mMessageListeners) {
            int count = mMessageListeners.beginBroadcast();
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    try {
                        mMessageListeners.getBroadcastItem(i).onMessageSend(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            mMessageListeners.finishBroadcast();
        }
    }

    public void reportMessageStatusChanged(Message message) {
        synchronized (mMessageListeners) {
            int count = mMessageListeners.beginBroadcast();
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    try {
                        mMessageListeners.getBroadcastItem(i).onMessageStatusChanged(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            mMessageListeners.finishBroadcast();
        }
    }

    /**
     * Informs listeners first, then notifies the user when the chat is not visible, then starts an
     * automatic download when FileUtil.isFromServer reports false for the download URL and
     * auto-download is enabled in settings.
     */
    void reportMessageReceived(Message message) {
        synchronized (mMessageListeners) {
            int count = mMessageListeners.beginBroadcast();
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    try {
                        mMessageListeners.getBroadcastItem(i).onMessageReceived(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            mMessageListeners.finishBroadcast();
        }

        Boolean visible = null;
        synchronized (mChatVisibilityMap) {
            visible = mChatVisibilityMap.get(message.getParticipant());
        }

        if (visible == null || !visible) {
            Notification.Builder builder = new Notification.Builder(mContext);
            Intent intent = new Intent("com.obtazo.a2pshare.action.SHOW_CHAT");
            intent.putExtra("Key_Chat_Id", message.getParticipant());
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its chat id
            // extra is replaced by that of the latest message.
            PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            builder.setTicker(message.getContent());
            builder.setSmallIcon(R.mipmap.icon_app_notification);
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            RemoteViews content = new RemoteViews(mContext.getPackageName(), R.layout.remote_view_message);
            content.setImageViewResource(R.id.avatar, R.drawable.paired_pc);
            content.setTextViewText(R.id.title, PairManager.getInstance().getClientName());
            content.setTextViewText(R.id.content, message.getContent());
            builder.setContent(content);

            ByteBuffer wrapped = ByteBuffer.wrap(PairManager.getInstance().getClientIdBytes());
            // Using one id per paired client means each new message replaces the previous
            // notification instead of stacking.
            mNotificationManager.notify(wrapped.getInt(), builder.build());
        }

        if (!FileUtil.isFromServer(message.getFileDownloadUrl()) && SettingManager.getInstance().isEnableAutoDownload()) {
            downloadMessage(message, null);
        }
    }

    void reportMessageFileTransferProgress(Message message) {
        synchronized (mMessageFileTransferListeners) {
            int count = mMessageFileTransferListeners.beginBroadcast();
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    try {
                        mMessageFileTransferListeners.getBroadcastItem(i).onProgress(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            mMessageFileTransferListeners.finishBroadcast();
        }
    }

    void reportMessageFileTransferFinished(Message message) {
        synchronized (mMessageFileTransferListeners) {
            int count = mMessageFileTransferListeners.beginBroadcast();
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    try {
                        mMessageFileTransferListeners.getBroadcastItem(i).onFinished(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            mMessageFileTransferListeners.finishBroadcast();
        }
    }

    void registerMessageListener(MessageListener listener) {
        synchronized (mMessageListeners) {
            mMessageListeners.register(listener);
        }
    }

    void unregisterMessageListener(MessageListener listener) {
        synchronized (mMessageListeners) {
            mMessageListeners.unregister(listener);
        }
    }

    void registerMessageFileTransferListener(MessageFileTransferListener listener) {
        synchronized (mMessageFileTransferListeners) {
            mMessageFileTransferListeners.register(listener);
        }
    }

    void unregisterMessageFileTransferListener(MessageFileTransferListener listener) {
        synchronized (mMessageFileTransferListeners) {
            mMessageFileTransferListeners.unregister(listener);
        }
    }

    /**
     * Rejects null, empty or over-4096-character (4 * 1024) text. Returns Ok as soon as the
     * request is handed to SocketManager, not when it is delivered; the final outcome arrives
     * through MessageRequestProcessor.
     */
    MessageError sendTextMessage(String content) {
        if (TextUtils.isEmpty(content) || content.length() > 4 * 1024)
            return MessageError.InvalidParam;

        Message message = createMessage();
        message.setType(MessageType.Text);
        message.setContent(content);
        // Saving happens before the status is set to Sending and listeners are told, so the record
        // exists before any UI shows it.
        saveMessage(message);

        message.setStatus(MessageStatus.Sending);
        reportMessageSend(message);

        MessageRequestProcessor request = new MessageRequestProcessor(message, this);
        SocketManager.getInstance().sendRequest(request);

        return MessageError.Ok;
    }

    /**
     * Checks run in order: empty path, missing file, unreadable file, then zero length, and the
     * first failure is returned. The content defaults to the file name when no relative path is
     * given. Upload runs through MessageFileManager after listeners see the Transferring status.
     */
    MessageError sendFileMessage(String filePath, String relativePath) {
        if (TextUtils.isEmpty(filePath))
            return MessageError.InvalidParam;

        File file = new File(filePath);
        if (!file.exists())
            return MessageError.FileNotExist;

        if (!file.canRead())
            return MessageError.NoPermission;

        if (file.length() <= 0)
            return MessageError.EmptyFile;

        Message message = createMessage();
        // The local path is the sender's original file, which is why deleteMessage removes local
        // files only for received messages.
        message.setFileLocalPath(filePath);
        message.setType(MessageType.File);
        message.setFileOriginalPath(filePath);
        message.setFileMimeType(FileUtil.getMimeType(filePath));
        message.setFileSize(file.length());
        String content = relativePath;
        if (TextUtils.isEmpty(content))
            content = file.getName();

        message.setContent(content);
        saveMessage(message);

        message.setStatus(MessageStatus.Transferring);
        reportMessageSend(message);

        mFileManager.uploadFile(message);

        return MessageError.Ok;
    }

    /**
     * Same checks and flow as sendFileMessage, with width, height and orientation read from the
     * media before saving so the stored record carries them.
     */
    MessageError sendPictureMessage(String filePath, String relativePath) {
        if (TextUtils.isEmpty(filePath))
            return MessageError.InvalidParam;

        File file = new File(filePath);
        if (!file.exists())
            return MessageError.FileNotExist;

        if (!file.canRead())
            return MessageError.NoPermission;

        if (file.length() <= 0)
            return MessageError.EmptyFile;

        Message message = createMessage();
        message.setFileLocalPath(filePath);
        message.setType(MessageType.Picture);
        message.setFileOriginalPath(filePath);
        message.setFileMimeType(FileUtil.getMimeType(filePath));
        message.setFileSize(file.length());
        String content = relativePath;
        if (TextUtils.isEmpty(content))
            content = file.getName();

        message.setContent(content);

        MediaUtil.MediaInfo mediaInfo = MediaUtil.getMediaInfo(mContext, filePath,false);
        message.setWidth(mediaInfo.width);
        message.setHeight(mediaInfo.height);
        message.setOrientation(mediaInfo.orientation);

        saveMessage(message);

        message.setStatus(MessageStatus.Transferring);
        reportMessageSend(message);

        mFileManager.uploadFile(message);

        return MessageError.Ok;
    }

    /**
     * Fills the fields every new message needs: a random UUID id, the currently paired client as
     * participant, and the current time in milliseconds.
     */
    private Message createMessage() {
        Message message = new Message();
        message.setMessageId(UUID.randomUUID().toString());
        message.setParticipant(PairManager.getInstance().getClientId());
        message.setDateTime(System.currentTimeMillis());
        return message;
    }

    /**
     * Only Failed messages can be resent. A file or picture without a download URL is uploaded
     * again; text, or a file that already has a URL, only needs its message request resent.
     */
    MessageError resendMessage(Message message) {
        if (message.getStatus() != MessageStatus.Failed)
            return MessageError.InvalidOperation;

        if ((message.getType() == MessageType.File || message.getType() == MessageType.Picture) &&
                TextUtils.isEmpty(message.getFileDownloadUrl())) {
            message.setStatus(MessageStatus.Transferring);
            reportMessageStatusChanged(message);
            mFileManager.uploadFile(message);
        } else {
            message.setStatus(MessageStatus.Sending);
            reportMessageStatusChanged(message);
            MessageRequestProcessor request = new MessageRequestProcessor(message, this);
            SocketManager.getInstance().sendRequest(request);
        }

        return MessageError.Ok;
    }

    /**
     * Runs on AsyncWorkRunner. For each message, transfer cancellation, file removal and the
     * Deleted report happen only when the database delete succeeds, so a message that failed to
     * delete keeps its state.
     */
    void deleteMessage(final List<Message> messages) {
        if (messages == null || messages.isEmpty())
            return;

        AsyncWorkRunner.getInstance().submitMajorWork(new Runnable() {
            @Override
            public void run() {
                for (Message message : messages) {
                    if (mDatabase.deleteMessage(message)) {
                        cancelTransferMessage(message);
                        // Only received files are removed from disk; for sent messages the local
                        // path is the user's own source file.
                        if (message.getStatus() == MessageStatus.Received) {
                            String filePath = message.getFileLocalPath();
                            if (!TextUtils.isEmpty(filePath)) {
                                File file = new File(filePath);
                                file.delete();
                            }
                        }
                        message.setStatus(MessageStatus.Deleted);
                        reportMessageStatusChanged(message);
                    }
                }
            }
        });
    }

    void downloadMessage(Message message, MessageFileTransferListener listener) {
        mFileManager.downloadFile(message, listener);
    }

    /**
     * Any status other than Received is treated as an outgoing message, so its upload is
     * cancelled.
     */
    void cancelTransferMessage(Message message) {
        if (message.getStatus() == MessageStatus.Received) {
            mFileManager.cancelDownload(message);
        } else {
            mFileManager.cancelUpload(message);
        }
    }

    /**
     * Each call starts a new thread, queries messages for the current client starting from
     * lastMessage, and overlays status and progress from the cache for messages still in flight. A
     * null listener makes the call do nothing, and a RemoteException from the listener is only
     * printed.
     */
    void queryMessage(final Message lastMessage, final int count, final MessageQueryListener listener) {
        if (listener == null)
            return;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Message> messages = mDatabase.queryMessage(PairManager.getInstance().getClientId(), lastMessage, count);
                    if (messages != null && !messages.isEmpty() && !isMessageCacheEmpty()) {
                        Message cachedMessage;
                        for (Message message : messages) {
                            cachedMessage = getCachedMessage(message.getMessageId());
                            if (cachedMessage != null) {
                                message.setStatus(cachedMessage.getStatus());
                                message.setProgress(cachedMessage.getProgress());
                            }
                        }
                    }

                    listener.onResult(messages);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Uses the same 4096-character limit as text messages; longer content shows a toast naming the
     * limit and nothing is sent.
     */
    void sendToClipboard(MessageProto.ClipboardEntity entity, boolean fromApp) {
        if (entity.getContent().length() > 4 * 1024) {
            ToastUtil.getInstance().showShortToast(mContext.getString(R.string.send_to_clipboard_failed)
                    + ": " + mContext.getString(R.string.error_content_is_too_long, 4 * 1024));
            return;
        }

        ClipboardRequestProcessor request = new ClipboardRequestProcessor(entity, fromApp);
        SocketManager.getInstance().sendRequest(request);
    }

    /**
     * ServerNetworkDown and ServerClosed both map to ServerNetworkFailed; any socket error not
     * listed maps to Unknown.
     */
    public MessageError getMessageError(SocketError socketError) {
        switch (socketError) {
            case Ok:
                return MessageError.Ok;

            case ClientNetworkDown:
                return MessageError.ClientNetworkFailed;

            case ServerNetworkDown:
            case ServerClosed:
                return MessageError.ServerNetworkFailed;

            default:
                return MessageError.Unknown;
        }
    }
}

/*
 * Runs file transfers for chat messages: downloads go into the configured download folder and
 * uploads read from the message's original path, each on its own single-thread executor. Tasks are
 * tracked in two maps keyed by Message, and each map is also the lock for its executor. start()
 * must run first, because with a null executor both downloadFile and uploadFile silently drop the
 * request. Each task caches its message in MessageCore when created and runs the transfer with an
 * AtomicBoolean cancel token. When it finishes or is cancelled it saves the message, drops it from
 * the cache and reports through the optional binder listener or through MessageCore. A successful
 * upload then hands the message to the socket layer as a request.
 */
package com.obtazo.swiftlink.message;

import android.Manifest;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.httpclient.FileTransferUtil;
import com.obtazo.swiftlink.httpclient.FileTransferUtil.FileTransferError;
import com.obtazo.swiftlink.httpclient.FileTransferUtil.FileTransferResult;
import com.obtazo.swiftlink.httpclient.NetProgressListener;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.message.entity.MessageStatus;
import com.obtazo.swiftlink.message.processor.MessageRequestProcessor;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.util.FileUtil;
import com.obtazo.swiftlink.util.NetStateUtil;
import com.obtazo.swiftlink.util.PermissionUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

class MessageFileManager {
    private Logger mLogger = Logger.getLogger(getClass());

    private Context mContext = null;
    /**
     * Download tasks that are queued or running, keyed by message. This map is also the monitor
     * that guards mDownloadExecutor, so a map check and the executor check happen together.
     */
    private final HashMap<Message, DownloadTask> mDownloadTasks = new HashMap<Message, DownloadTask>();
    private final HashMap<Message, UploadTask> mUploadTasks = new HashMap<Message, UploadTask>();
    private ExecutorService mDownloadExecutor = null;
    private ExecutorService mUploadExecutor = null;
    /**
     * Set by prepareFolder from the settings download path, and stays null until folders are first
     * prepared.
     */
    private File mFileFolder;
    private File mThumbnailFolder;
    /**
     * Becomes true only when both folders exist. After that prepareFolder returns early, so a
     * later change to the download path in settings is not picked up.
     */
    private boolean mPrepared = false;
    private MessageCore mMessageCore = null;

    MessageFileManager(Context context, MessageCore messageCore) {
        mContext = context;
        mMessageCore = messageCore;
    }

    /**
     * Without storage write permission it returns false and leaves mPrepared false, so every later
     * call checks the permission again.
     */
    private boolean prepareFolder() {
        synchronized (this){
            if (mPrepared){
                return true;
            }

            if (PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                mFileFolder = new File(SettingManager.getInstance().getDownloadPath());
                // Checking exists() first lets an existing folder count as success. mkdirs()
                // returns false when creation fails.
                boolean ret1 = mFileFolder.exists() || mFileFolder.mkdirs();

                File cacheFolder = mContext.getExternalCacheDir();
                mThumbnailFolder = new File(cacheFolder, "Thumbnail");
                boolean ret2 = mThumbnailFolder.exists() || mThumbnailFolder.mkdirs();

                // If either folder could not be created, the manager stays unprepared and the next
                // call retries both folders.
                mPrepared = ret1 && ret2;
            }

            return mPrepared;
        }
    }

    /**
     * Calling it again keeps the current executors because they are created only when null. The
     * prepareFolder result is ignored here because downloadFile and saveThumbnail check it again.
     */
    void start() {
        prepareFolder();

        synchronized (mDownloadTasks) {
            if (mDownloadExecutor == null) {
                // Only one download thread
                mDownloadExecutor = Executors.newFixedThreadPool(1);
            }
        }

        synchronized (mUploadTasks) {
            if (mUploadExecutor == null) {
                // Only one upload thread
                mUploadExecutor = Executors.newFixedThreadPool(1);
            }
        }
    }

    /**
     * Each tracked task is cancelled, which reports it finished as Cancelled on this thread while
     * the map lock is held. shutdownNow then interrupts the running worker and drops queued tasks,
     * and the null executor makes later requests no-ops until start() runs.
     */
    void stop() {
        synchronized (mDownloadTasks) {
            if (mDownloadExecutor != null) {
                Iterator<Entry<Message, DownloadTask>> itor = mDownloadTasks
                        .entrySet().iterator();
                while (itor.hasNext()) {
                    Entry<Message, DownloadTask> entry = itor.next();
                    DownloadTask task = entry.getValue();
                    task.cancel();
                }
                mDownloadTasks.clear();
                mDownloadExecutor.shutdownNow();
                mDownloadExecutor = null;
            }
        }

        synchronized (mUploadTasks) {
            if (mUploadExecutor != null) {
                Iterator<Entry<Message, UploadTask>> itor = mUploadTasks
                        .entrySet().iterator();
                while (itor.hasNext()) {
                    Entry<Message, UploadTask> entry = itor.next();
                    UploadTask task = entry.getValue();
                    task.cancel();
                }
                mUploadTasks.clear();
                mUploadExecutor.shutdownNow();
                mUploadExecutor = null;
            }
        }
    }

    /**
     * Returns the absolute path of a new randomly named .png in the thumbnail folder. It returns
     * null when folders aren't ready, data is null or empty, the name already exists, or writing
     * throws.
     */
    String saveThumbnail(byte[] data) {
        String filepath = null;
        if (prepareFolder() && data != null && data.length > 0) {
            File file = new File(mThumbnailFolder, UUID.randomUUID().toString() + ".png");
            BufferedOutputStream bos = null;
            try {
                // createNewFile returns false if the name already exists; in that case nothing is
                // written and null is returned.
                if (file.createNewFile()) {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bos.write(data);
                    bos.flush();
                    // The path is recorded only after write and flush succeed, so an IOException
                    // before this point returns null.
                    filepath = file.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return filepath;
    }

    /**
     * Download file
     */
    void downloadFile(Message message, MessageFileTransferListener listener) {
        // If the folders can't be prepared, the message is marked NoPermission and finished at
        // once. The finish goes through the listener when one is given, otherwise through
        // MessageCore, and no task is created.
        if (!prepareFolder()) {
            message.setError(MessageError.NoPermission);
            if (listener != null) {
                try {
                    listener.onFinished(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                mMessageCore.reportMessageFileTransferFinished(message);
            }
            return;
        }

        synchronized (mDownloadTasks) {
            // A second request for a message that still has a tracked task is ignored, as is any
            // request after stop().
            if (mDownloadExecutor != null && !mDownloadTasks.containsKey(message)) {
                DownloadTask task = new DownloadTask(message, listener);
                mDownloadTasks.put(message, task);
                // Progress 0 is reported before queuing, so observers see the transfer as started
                // even while it waits behind another download on the single worker thread.
                message.setProgress(0);
                if (listener != null) {
                    try {
                        listener.onProgress(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    mMessageCore.reportMessageFileTransferProgress(message);
                }
                mDownloadExecutor.execute(task);
            }
        }
    }

    /**
     * Removing the entry lets the same message be downloaded again. A task still waiting in the
     * queue runs later, finds the token set, and skips both the transfer and a second finish
     * report.
     */
    void cancelDownload(Message message) {
        synchronized (mDownloadTasks) {
            DownloadTask task = mDownloadTasks.get(message);
            if (task != null) {
                mLogger.debug("Download canceled");

                task.cancel();
                mDownloadTasks.remove(message);
            }
        }
    }

    /**
     * Uses the download URL when it is non-empty and falls back to the original path otherwise.
     * The result stays Unknown when the target file can't be created or an exception is thrown.
     */
    private MessageError downloadFile(Message message, AtomicBoolean cancelToken,
                                      NetProgressListener listener) {
        String downloadUrl = TextUtils.isEmpty(message.getFileDownloadUrl()) ? message
                .getFileOriginalPath() : message.getFileDownloadUrl();
        File file = getDownloadFile(message.getFileOriginalPath());
        MessageError error = MessageError.Unknown;
        try {
            // If another file took the name after getDownloadFile checked it, createNewFile
            // returns false and no transfer starts.
            if (file.createNewFile()) {
                FileTransferResult result = FileTransferUtil.downloadFile(downloadUrl,
                        message.getFileSize(), new FileOutputStream(file), cancelToken,
                        listener);
                if (result.mErrorCode == FileTransferError.Ok) {
                    // Only a successful download sets the local path, and FileUtil is then asked
                    // to broadcast a scan of the new file.
                    message.setFileLocalPath(file.getAbsolutePath());
                    FileUtil.sendScanFileBroadcast(mContext, file.getAbsolutePath(), null);
                    mLogger.debug("Download file successful, save path:" + file.getAbsolutePath());
                }
                error = getMessageError(result.mErrorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Delete the file if download failed.
        if (error != MessageError.Ok) {
            file.delete();
        }

        return error;
    }

    /**
     * Tries the base name and then name(1), name(2) and so on, adding the extension only when
     * there is one. For example, "photo.jpg" with photo.jpg and photo(1).jpg already present
     * yields photo(2).jpg.
     */
    private File getDownloadFile(String originalPath) {
        Pair<String, String> fileInfo = FileUtil.getFileNameAndExtension(originalPath);
        int suffix = 0;
        while (true) {
            String filename = (suffix > 0) ? fileInfo.first + "(" + suffix + ")" : fileInfo.first;
            if (fileInfo.second != null) {
                filename += "." + fileInfo.second;
            }

            File file = new File(mFileFolder, filename);
            if (!file.exists()) {
                return file;
            }

            ++suffix;
        }
    }

    /**
     * Unlike downloads, no folder check is made and no initial progress is reported; a request is
     * dropped if the upload executor is null or the message is already tracked.
     */
    void uploadFile(Message message) {
        synchronized (mUploadTasks) {
            if (mUploadExecutor != null && !mUploadTasks.containsKey(message)) {
                UploadTask task = new UploadTask(message);
                mUploadTasks.put(message, task);
                mUploadExecutor.execute(task);
            }
        }
    }

    /**
     * The task's cancel() marks the message Failed and Cancelled and persists it before this
     * removal frees the message for a new upload.
     */
    void cancelUpload(Message message) {
        synchronized (mUploadTasks) {
            UploadTask task = mUploadTasks.get(message);
            if (task != null) {
                mLogger.debug("Upload canceled");

                task.cancel();
                mUploadTasks.remove(message);
            }
        }
    }

    /**
     * Sends the file at the original path under the name held in the message content. On success
     * the server result becomes the download URL and the transfer event is reported, sizes
     * included. On failure the message is marked Failed with the mapped error, and that error is
     * returned.
     */
    private MessageError uploadFile(Message message, AtomicBoolean cancelToken,
                                    NetProgressListener listener) {
        File srcFile = new File(message.getFileOriginalPath());
        String fileName = message.getContent();

        FileTransferResult result = FileTransferUtil.uploadChatFile(srcFile, fileName, cancelToken,
                listener);
        if (result.mErrorCode == FileTransferError.Ok) {
            // Update the upload file size from the transfer result
            message.setFileDownloadUrl(result.mResult);
            message.setFileSize(result.mFinalSize);
            //send data to uMeng server
            UMengManager.sendTransferEventData("Send_File", NetStateUtil.getInstance().getNetType(), message.getFileMimeType(), message.getFileSize());
            //send data to GA server
            GAManager.getInstance().sendTransferGAData("Send File",NetStateUtil.getInstance().getNetType(), message.getFileMimeType(), message.getFileSize());
            return MessageError.Ok;
        }

        // Setting Failed here is why UploadTask.run only has to persist a failed message and
        // doesn't change its status.
        message.setStatus(MessageStatus.Failed);
        message.setError(getMessageError(result.mErrorCode));
        return message.getError();
    }

    /**
     * Each listed transfer error maps to the MessageError of the same name, and any value not
     * listed becomes Unknown.
     */
    private MessageError getMessageError(FileTransferError error) {
        switch (error) {
            case Ok: {
                return MessageError.Ok;
            }

            case ClientNetworkFailed: {
                return MessageError.ClientNetworkFailed;
            }

            case ServerNetworkFailed: {
                return MessageError.ServerNetworkFailed;
            }

            case Cancelled: {
                return MessageError.Cancelled;
            }

            case FileNotExist: {
                return MessageError.FileNotExist;
            }

            case ReadFileFailed: {
                return MessageError.ReadFileFailed;
            }

            case WriteFileFailed: {
                return MessageError.WriteFileFailed;
            }

            case NotEnoughSpace: {
                return MessageError.NotEnoughSpace;
            }

            case InvalidParam: {
                return MessageError.InvalidParam;
            }

            case NoPermission: {
                return MessageError.NoPermission;
            }

            case FileTooLarge: {
                return MessageError.FileTooLarge;
            }

            case EmptyFile: {
                return MessageError.EmptyFile;
            }

            case LackOfTraffic: {
                return MessageError.LackOfTraffic;
            }

            default: {
                return MessageError.Unknown;
            }
        }
    }

    /**
     * Runs one download. With a null listener, progress and finish are reported through
     * MessageCore instead, and the constructor adds the message to MessageCore's cache.
     */
    private class DownloadTask implements Runnable {
        /**
         * The token is passed to FileTransferUtil.downloadFile, and cancel() may set it from
         * another thread.
         */
        private AtomicBoolean mCancelToken = new AtomicBoolean(false);
        private Message mMessage = null;
        private MessageFileTransferListener mListener = null;

        DownloadTask(Message message, MessageFileTransferListener listener) {
            mMessage = message;
            mListener = listener;
            mMessageCore.addMessageToCache(message);
        }

        /**
         * Reports the finish immediately on the caller's thread instead of waiting for the worker.
         * run() then sees Cancelled and skips its own report.
         */
        void cancel() {
            mMessage.setError(MessageError.Cancelled);
            mCancelToken.set(true);
            reportFinished();
        }

        /**
         * The message is saved before it is removed from the cache. Progress is set to -1 before
         * the finish callback, in contrast to the 0 set when the download is queued.
         */
        private void reportFinished() {
            mMessageCore.saveMessage(mMessage);
            mMessageCore.removeMessageFromCache(mMessage);

            mMessage.setProgress(-1);
            if (mListener != null) {
                try {
                    mListener.onFinished(mMessage);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                mMessageCore.reportMessageFileTransferFinished(mMessage);
            }
        }

        @Override
        public void run() {
            // A task cancelled while still queued skips the transfer here.
            if (!mCancelToken.get()) {
                MessageError error = downloadFile(mMessage, mCancelToken, new NetProgressListener() {
                    @Override
                    public void onProgress(long progress, long total) {
                        // Only the progress value is stored; total is not used.
                        mMessage.setProgress(progress);

                        if (mListener != null) {
                            try {
                                mListener.onProgress(mMessage);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mMessageCore.reportMessageFileTransferProgress(mMessage);
                        }
                    }
                });

                mMessage.setError(error);
            }

            // A cancelled task was already reported and removed by cancel(), so reporting is
            // skipped to avoid a duplicate.
            if (mMessage.getError() != MessageError.Cancelled) {
                reportFinished();

                // The lock is needed because this runs on the worker thread while other threads
                // add or cancel tasks.
                synchronized (mDownloadTasks) {
                    mDownloadTasks.remove(mMessage);
                }
            }
        }
    }

    /**
     * Runs one upload. It takes no binder listener, so every update goes out as a MessageCore
     * status change.
     */
    private class UploadTask implements Runnable {
        private AtomicBoolean mCancelToken = new AtomicBoolean(false);
        private Message mMessage = null;

        UploadTask(Message message) {
            mMessage = message;
            mMessageCore.addMessageToCache(message);
        }

        /**
         * The message is persisted as Failed and Cancelled before reporting, and because the error
         * isn't Ok, reportFinished sends nothing to the socket.
         */
        void cancel() {
            mMessage.setStatus(MessageStatus.Failed);
            mMessage.setError(MessageError.Cancelled);
            mCancelToken.set(true);
            mMessageCore.saveMessage(mMessage);
            reportFinished();
        }

        /**
         * Only an Ok error leads to a MessageRequestProcessor for this message being sent through
         * SocketManager.
         */
        void reportFinished() {
            mMessageCore.removeMessageFromCache(mMessage);
            mMessageCore.reportMessageStatusChanged(mMessage);

            if (mMessage.getError() == MessageError.Ok) {
                MessageRequestProcessor processor = new MessageRequestProcessor(mMessage, mMessageCore);
                SocketManager.getInstance().sendRequest(processor);
            }
        }

        @Override
        public void run() {
            if (!mCancelToken.get()) {
                MessageError error = uploadFile(mMessage, mCancelToken, new NetProgressListener() {
                    @Override
                    public void onProgress(long progress, long total) {
                        mMessage.setProgress(progress);
                        // Each progress step is reported as a status change, not as a
                        // file-transfer progress event.
                        mMessageCore.reportMessageStatusChanged(mMessage);
                    }
                });
                mMessage.setError(error);
            }

            if (mMessage.getError() != MessageError.Cancelled) {
                // A successful upload moves to Sending without saving here. A failed one was
                // already marked Failed by uploadFile and only needs persisting.
                if (mMessage.getError() == MessageError.Ok) {
                    mMessage.setStatus(MessageStatus.Sending);
                } else {
                    mMessageCore.saveMessage(mMessage);
                }

                reportFinished();
                synchronized (mUploadTasks) {
                    mUploadTasks.remove(mMessage);
                }
            }
        }
    }
}

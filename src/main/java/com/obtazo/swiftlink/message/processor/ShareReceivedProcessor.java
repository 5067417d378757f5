/*
 * Carries out a share asked for by the paired computer: it decodes a ShareEntity, builds an
 * ACTION_SEND intent of its MIME type, may aim it at a package and contact, and attaches either
 * the text content or a file downloaded from the content into the external cache dir. On a locked
 * screen the intent is wrapped in a notification that broadcasts it on tap; otherwise the activity
 * starts at once. The returned feedback carries the error collected on the way, which can be
 * non-Ok while the share still goes ahead.
 */
package com.obtazo.swiftlink.message.processor;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.httpclient.FileTransferUtil;
import com.obtazo.swiftlink.message.entity.MessageProto;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareReceivedProcessor implements ReceivedProcessor {

    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity entity, SocketType socketType) {
        // isSuccessful decides whether the share is launched and error is what gets reported; they
        // are kept apart because a failed package lookup sets an error but keeps isSuccessful
        // true.
        boolean isSuccessful = true;
        PackageProto.FeedbackError error = PackageProto.FeedbackError.Ok;
        Context context = APShareApplication.getInstance();
        Intent shareIntent = null;
        String textOrFileName = null;
        try {
            MessageProto.ShareEntity shareEntity = MessageProto.ShareEntity.parseFrom(entity.getContent());
            String mimeType = shareEntity.getMimeType();
            String content = shareEntity.getContent();
            // Both fields are required; content is the shared text when no file name is given and
            // the download source when one is.
            if (!TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(content)) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK is required to start an activity from the application context used
                // here.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType(mimeType);
                String packageName = shareEntity.getPackage();
                if (!TextUtils.isEmpty(packageName)) {
                    // setPackageName also accepts looser matches for some names, so the package
                    // set on the intent can differ from the one asked for.
                    if (setPackageName(shareIntent, packageName)) {
                        String contacts = shareEntity.getContacts();
                        if (!TextUtils.isEmpty(contacts)) {
                            setContactsExtra(shareIntent, packageName, contacts);
                        }
                    } else {
                        // The share still goes ahead without a target package
                        error = PackageProto.FeedbackError.InvalidOperation;
                    }
                }
                String fileName = shareEntity.getFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    // The file goes to external storage, so writing is tried only with this
                    // permission.
                    if (PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        File cacheDir = context.getExternalCacheDir();
                        File file = new File(cacheDir, fileName);
                        // Canonical paths are compared, so a name such as "../x" that resolves
                        // outside the cache dir is refused with InvalidParam.
                        if (!isInsideDirectory(cacheDir, file)) {
                            isSuccessful = false;
                            error = PackageProto.FeedbackError.InvalidParam;
                        } else if (file.exists()) {
                            // An existing file is deleted and created again so the download starts
                            // from an empty file.
                            if (file.delete()) {
                                if (!file.createNewFile()) {
                                    isSuccessful = false;
                                    error = PackageProto.FeedbackError.Unknown;
                                }
                            } else {
                                isSuccessful = false;
                                error = PackageProto.FeedbackError.Unknown;
                            }
                        } else {
                            if (!file.createNewFile()) {
                                isSuccessful = false;
                                error = PackageProto.FeedbackError.Unknown;
                            }
                        }
                        if (isSuccessful) {
                            // A plain success feedback is sent before the download starts, so for
                            // a file share the sender gets a second feedback for the same id from
                            // the return below.
                            SocketManager.getInstance().sendResponse(new FeedbackRequestProcessor(false, entity.getId()));
                            // The download starts at offset 0 and writes straight into the new
                            // file.
                            FileTransferUtil.FileTransferResult fileTransferResult = FileTransferUtil.downloadFile(content, 0L, new FileOutputStream(file), null, null);
                            if (FileTransferUtil.FileTransferError.Ok == fileTransferResult.mErrorCode) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                // The file name, not the path, becomes the text shown in a
                                // notification.
                                textOrFileName = fileName;
                            } else {
                                isSuccessful = false;
                                error = PackageProto.FeedbackError.Unknown;
                            }
                        }
                    } else {
                        isSuccessful = false;
                        error = PackageProto.FeedbackError.NoPermission;
                        // Besides the NoPermission feedback, the user is asked through a
                        // notification to grant the storage permission.
                        AppUtil.sendNoPermissionNotification(APShareApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    // With no file name the content itself is shared as text.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                    textOrFileName = content;
                }
            } else {
                isSuccessful = false;
                error = PackageProto.FeedbackError.InvalidParam;
            }
        } catch (InvalidProtocolBufferException e) {
            isSuccessful = false;
            e.printStackTrace();
            error = PackageProto.FeedbackError.ParseProtoFailed;
        } catch (IOException e) {
            e.printStackTrace();
            isSuccessful = false;
            error = PackageProto.FeedbackError.Unknown;
        }
        // Only a share that got this far is launched; a set error alone does not stop it.
        if (isSuccessful) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // While the keyguard is up, the share becomes a notification instead of an activity
            // start.
            if (km.inKeyguardRestrictedInputMode()) {
                Notification.Builder builder = new Notification.Builder(context);
                // The built share intent travels as the "key_share_intent" extra of this
                // broadcast.
                Intent intent = new Intent("com.obtazo.a2pshare.action.SHARE_FROM_COMPUTER");
                intent.putExtra("key_share_intent", shareIntent);
                // Request code 0 with FLAG_UPDATE_CURRENT makes each locked share update the same
                // pending broadcast, so an older notification fires the newest intent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                builder.setTicker(textOrFileName);
                builder.setSmallIcon(R.mipmap.icon_app_notification);
                builder.setAutoCancel(true);
                builder.setDefaults(Notification.DEFAULT_ALL);
                RemoteViews remote = new RemoteViews(context.getPackageName(), R.layout.remote_view_message);
                remote.setImageViewResource(R.id.avatar, R.drawable.paired_pc);
                remote.setTextViewText(R.id.title, context.getString(R.string.share_from_computer, PairManager.getInstance().getClientName()));
                remote.setTextViewText(R.id.content, textOrFileName);
                // The notification id is the current millis cast to int, so successive shares post
                // separate notifications instead of replacing one.
                builder.setContent(remote);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).
                        notify(Long.valueOf(System.currentTimeMillis()).intValue(), builder.build());
            } else {
                try {
                    // If no activity accepts the intent, the error is reported as
                    // InvalidOperation.
                    context.startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    isSuccessful = false;
                    error = PackageProto.FeedbackError.InvalidOperation;
                }
            }
        }
        // A share that went through reports Ok here unless an earlier step set an error.
        return new FeedbackRequestProcessor(false, entity.getId(), error);
    }

    private boolean isInsideDirectory(File dir, File file) throws IOException {
        // A null dir falls back to the canonical working directory; canonical form resolves ".."
        // and symlinks on both sides.
        String dirPath = (dir != null ? dir : new File("")).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling from matching: with dir "/cache", "/cache2/a"
        // fails while "/cache/a" passes.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    private void setContactsExtra(Intent intent, String packageName, String contacts) {
        packageName = packageName.toLowerCase();
        if (packageName.equals("com.whatsapp")) {
            intent.putExtra("jid", contacts + "@s.whatsapp.net");
        }
    }

    /**
     * Returns true after setting the exact package when it is installed. Otherwise a name
     * containing "skype" maps to the first installed package containing "skype", and one
     * containing both "tencent" and "qq" to the first installed package containing both, in the
     * order the package manager lists them; any other miss returns false and leaves the intent
     * unaimed.
     */
    private boolean setPackageName(Intent intent, String targetPackageName) {
        PackageManager pm = APShareApplication.getInstance().getPackageManager();
        try {
            pm.getPackageInfo(targetPackageName, 0);
            intent.setPackage(targetPackageName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (targetPackageName.contains("skype")) {
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                for (PackageInfo info : packages) {
                    if (info.packageName.contains("skype")) {
                        intent.setPackage(info.packageName);
                        return true;
                    }
                }
            } else if (targetPackageName.contains("tencent") && targetPackageName.contains("qq")) {
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                for (PackageInfo info : packages) {
                    if (info.packageName.contains("tencent") && info.packageName.contains("qq")) {
                        intent.setPackage(info.packageName);
                        return true;
                    }
                }
            }
            return false;
        }
    }
}

package com.obtazo.swiftlink.util;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.obtazo.swiftlink.R;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * File helpers: MIME types and icons, opening, media scan, storage roots and downloads.
 */
public class FileUtil {
    private static final Logger Log4j = Logger.getLogger(FileUtil.class);

    private static final String MIME_APK = "application/vnd.android.package-archive";

    /**
     * Extension (lower case) to MIME type for the common file kinds. Looked up before the
     * platform's MimeTypeMap, so these answers do not depend on the platform's table.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("heic", "image/heic");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("m4v", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("avi", "video/avi");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("wmv", "video/x-ms-wmv");
        MIME_TYPES.put("flv", "video/x-flv");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("wav", "audio/x-wav");
        MIME_TYPES.put("aac", "audio/aac");
        MIME_TYPES.put("m4a", "audio/mp4");
        MIME_TYPES.put("flac", "audio/flac");
        MIME_TYPES.put("amr", "audio/amr");
        MIME_TYPES.put("wma", "audio/x-ms-wma");
        MIME_TYPES.put("mid", "audio/midi");
        MIME_TYPES.put("ogg", "application/ogg");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("log", "text/plain");
        MIME_TYPES.put("htm", "text/html");
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("xml", "text/xml");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put("zip", "application/zip");
        MIME_TYPES.put("rar", "application/x-rar-compressed");
        MIME_TYPES.put("7z", "application/x-7z-compressed");
        MIME_TYPES.put("apk", MIME_APK);
    }

    /**
     * MIME type from the extension of a path or name, e.g. "a/b/Photo.JPG" gives "image/jpeg".
     * Never null: "" when the extension is missing or unknown (callers skip such files).
     */
    public static String getMimeType(String path) {
        String extension = getFileExtension(path).toLowerCase(Locale.US);
        if (extension.isEmpty()) {
            return "";
        }
        String mimeType = MIME_TYPES.get(extension);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType != null ? mimeType : "";
    }

    /**
     * Extension of the file name in a path, as written, without the dot; "" when there is none.
     */
    public static String getFileExtension(String path) {
        Pair<String, String> nameAndExtension = getFileNameAndExtension(path);
        return nameAndExtension.second != null ? nameAndExtension.second : "";
    }

    /**
     * Splits the file name of a path ('/' or '\' separated, so PC paths such as "C:\a\b.txt" work
     * too) at its last dot: "C:\a\b.txt" gives ("b", "txt"). second is null when the name has no
     * extension ("b", ".profile", "b.").
     */
    public static Pair<String, String> getFileNameAndExtension(String path) {
        if (path == null) {
            return new Pair<String, String>("", null);
        }
        int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        String name = path.substring(separator + 1);
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            return new Pair<String, String>(name, null);
        }
        return new Pair<String, String>(name.substring(0, dot), name.substring(dot + 1));
    }

    /**
     * File-type icon for a MIME type (null allowed): photos, videos, music, APK, or the generic
     * file icon.
     */
    public static int getMimeTypeIcon(String mimeType) {
        if (mimeType != null) {
            if (mimeType.startsWith("image")) {
                return R.mipmap.icon_files_photos;
            } else if (mimeType.startsWith("video")) {
                return R.mipmap.icon_files_videos;
            } else if (mimeType.startsWith("audio") || mimeType.startsWith("application/ogg")) {
                return R.mipmap.icon_files_music;
            } else if (mimeType.startsWith(MIME_APK)) {
                return R.mipmap.icon_files_apk;
            }
        }
        return R.drawable.message_tool_file;
    }

    /**
     * Opens a local file with the app that handles its MIME type (ACTION_VIEW). Nothing happens
     * when no app can open it.
     */
    public static void openFile(Context context, String mimeType, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log4j.warn("No app to open " + mimeType + ": " + e.getMessage());
        }
    }

    /**
     * Local path behind a shared Uri: the path of a file:// Uri, or the data column of a content://
     * Uri. null when the Uri gives no local path. The sender's MIME type is not needed for this.
     */
    public static String getPathFromUri(Context context, Uri uri, String type) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index != -1) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                Log4j.warn("Cannot resolve path of " + uri + ": " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Root of the phone's own shared storage.
     */
    public static File getInternalStorageFile() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Root of a removable SD card, or null when there is none. It is taken from the app's
     * external files folder on that volume ("<root>/Android/data/<package>/files").
     */
    public static File getSDCardFile(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                return index > 0 ? new File(path.substring(0, index)) : dir;
            }
        }
        return null;
    }

    /**
     * Asks the media scanner to add the file; listener (may be null) is called when the scan is
     * done.
     */
    public static void sendScanFileBroadcast(Context context, String path,
                                             MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, listener);
    }

    /**
     * True for a key of the transfer server, false for a path on the paired PC. A PC path holds
     * ':', '\' or '/', a key none of them (FileTransferUtil.openThumbnailStream tells them apart
     * the same way). An empty value holds none, so it counts as from the server.
     */
    public static boolean isFromServer(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        return !(url.contains(":") || url.contains("\\") || url.contains("/"));
    }

    /**
     * True for image, video and audio content types.
     */
    public static boolean isMediaType(String contentType) {
        if (contentType == null) {
            return false;
        }
        return contentType.startsWith("image/") || contentType.startsWith("video/")
                || contentType.startsWith("audio/");
    }

    /**
     * Hands the download to the system DownloadManager, saved under the public folder dirType
     * (e.g. Environment.DIRECTORY_DOWNLOADS) with the name taken from the URL. A notification shows
     * the progress and stays when the download completes.
     */
    public static void downloadFileByManager(Context context, String url, String mimeType, String dirType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(dirType, URLUtil.guessFileName(url, null, mimeType));
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}

package com.obtazo.swiftlink.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Lists the media files of one folder from the MediaStore.
 */
public class MediaFileUtil {

    public enum MediaFileType {
        Image,
        Video,
        Audio
    }

    /**
     * The files of the given type that the MediaStore knows directly in folder (not in its
     * sub-folders) and that exist on disk, newest first. Hidden files are left out unless
     * showHidden. The list is mutable (callers filter it in place); it is empty when the
     * MediaStore cannot be read.
     */
    public static Collection<File> getMediaFiles(Context context, String folder, MediaFileType type, boolean showHidden) {
        ArrayList<File> files = new ArrayList<>();
        Uri uri;
        switch (type) {
            case Video:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case Audio:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            case Image:
            default:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
        }
        File folderFile = new File(folder);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA},
                    MediaStore.MediaColumns.DATA + " LIKE ?",
                    new String[]{folderFile.getAbsolutePath() + "/%"},
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                while (index != -1 && cursor.moveToNext()) {
                    String path = cursor.getString(index);
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    if (!folderFile.equals(file.getParentFile()) || !file.exists()) {
                        continue;
                    }
                    if (!showHidden && file.isHidden()) {
                        continue;
                    }
                    files.add(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }
}

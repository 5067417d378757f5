/*
 * A File whose listing comes from a MediaFileUtil query for a path, media type and hidden-file
 * flag, or from a fixed collection of children, instead of from the directory on disk. Each
 * listFiles overload fetches these entries again on every call, returns null when there are none,
 * and applies an optional filter to a copy. Code that lists a File with listFiles, as
 * FilesFragment does with its folder, therefore gets this media set.
 */
package com.obtazo.swiftlink.ui.filepicker;

import android.content.Context;
import android.text.TextUtils;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.util.MediaFileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class MediaFolder extends File {
    private String mFolderPath;
    private MediaFileUtil.MediaFileType mType;
    private boolean mShowHidden;
    private Collection<File> mChildren;

    /**
     * The empty path leaves mFolderPath unset, so getMediaFiles returns the given collection.
     */
    MediaFolder(Collection<File> children) {
        super("");
        mChildren = children;
    }

    /**
     * Listings are queried again on every listFiles call, so they reflect the media found at that
     * moment.
     */
    MediaFolder(Context context, String path, MediaFileUtil.MediaFileType type, boolean showHidden) {
        super(path);
        mFolderPath = path;
        mType = type;
        mShowHidden = showHidden;
    }

    /**
     * A non-empty path selects the query; otherwise the stored children are used, which may be
     * null.
     */
    private Collection<File> getMediaFiles() {
        if (!TextUtils.isEmpty(mFolderPath)) {
            return MediaFileUtil.getMediaFiles(APShareApplication.getInstance(), mFolderPath, mType, mShowHidden);
        } else {
            return mChildren;
        }
    }

    @Override
    public File[] listFiles() {
        Collection<File> files = getMediaFiles();
        if (files == null || files.isEmpty()) {
            // Null for no entries, in line with File.listFiles returning null for a folder it
            // cannot read, so callers handle both cases the same way.
            return null;
        } else {
            return files.toArray(new File[0]);
        }
    }

    @Override
    public File[] listFiles(FilenameFilter filter) {
        Collection<File> files = getMediaFiles();
        if (files == null || files.isEmpty()) {
            return null;
        } else {
            if (filter != null) {
                files = new ArrayList<>(files);
                Iterator<File> iterator = files.iterator();
                while (iterator.hasNext()) {
                    File file = iterator.next();
                    // Rejected entries are removed from a copy, so the stored collection keeps
                    // them for later listings.
                    if (!filter.accept(file.getParentFile(), file.getName())) {
                        iterator.remove();
                    }
                }
            }

            return files.toArray(new File[0]);
        }
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        Collection<File> files = getMediaFiles();
        if (files == null || files.isEmpty()) {
            return null;
        } else {
            if (filter != null) {
                files = new ArrayList<>(files);
                Iterator<File> iterator = files.iterator();
                while (iterator.hasNext()) {
                    // Same removal from a copy as the FilenameFilter variant, but the whole File
                    // is passed to the filter.
                    if (!filter.accept(iterator.next())) {
                        iterator.remove();
                    }
                }
            }

            return files.toArray(new File[0]);
        }
    }
}

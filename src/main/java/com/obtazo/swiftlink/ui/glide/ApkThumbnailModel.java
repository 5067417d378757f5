/*
 * Holds the APK file that the matching loader hands to its fetcher.
 */
package com.obtazo.swiftlink.ui.glide;

import java.io.File;

public class ApkThumbnailModel {
    private File mFile;

    public ApkThumbnailModel(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}

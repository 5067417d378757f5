/*
 * Holds the audio file whose embedded picture the matching fetcher reads.
 */
package com.obtazo.swiftlink.ui.glide;

import java.io.File;

public class AudioThumbnailModel {
    private File mFile;

    public AudioThumbnailModel(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}

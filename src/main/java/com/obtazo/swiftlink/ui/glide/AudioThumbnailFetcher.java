/*
 * Reads the cover art embedded in an audio file and hands Glide the raw image bytes as a stream,
 * without re-encoding them. loadData opens the file with MediaMetadataRetriever and releases it in
 * every case. cleanup later closes the stream.
 */
package com.obtazo.swiftlink.ui.glide;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class AudioThumbnailFetcher implements DataFetcher<InputStream> {
    private File mFile;
    private InputStream mInputStream;

    AudioThumbnailFetcher(File file) {
        mFile = file;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(mFile.getAbsolutePath());
            byte[] data = mmr.getEmbeddedPicture();
            // A missing or empty picture leaves mInputStream null, and loadData returns that null.
            if (data != null && data.length > 0) {
                mInputStream = new ByteArrayInputStream(data);
            }
        } catch (Exception e) {
            // Read errors are printed and swallowed, so an unreadable file also yields null rather
            // than an exception.
            e.printStackTrace();
        } finally {
            try {
                // Runs whether or not reading succeeded, so the retriever's native resources are
                // freed either way.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInputStream;
    }

    @Override
    public void cleanup() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getId() {
        return mFile.getAbsolutePath();
    }

    @Override
    public void cancel() {

    }
}

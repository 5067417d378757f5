/*
 * Fetches a thumbnail over HTTP for a remote path, at the size Glide requests. loadData opens the
 * connection through FileTransferUtil and returns the connection's input stream. cleanup closes
 * that stream and then disconnects, so both fields must last from the first call to the second.
 */
package com.obtazo.swiftlink.ui.glide;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.obtazo.swiftlink.httpclient.FileTransferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class RemoteThumbnailFetcher implements DataFetcher<InputStream> {
    private String mRemotePath;
    /**
     * Target size from the loader, passed on to openThumbnailStream.
     */
    private int mWidth;
    private int mHeight;
    private HttpURLConnection mConnection;
    private InputStream mInputStream;

    RemoteThumbnailFetcher(String remotePath, int width, int height) {
        mRemotePath = remotePath;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        try {
            mConnection = FileTransferUtil.openThumbnailStream(mRemotePath, mWidth, mHeight);
        } catch (Exception e) {
            Log.v("*******", "loadData Exception", e);
            // Rethrowing after the log lets Glide see the failure and mark the load as failed.
            throw e;
        }
        // A null connection leaves the stream null, so null is returned.
        if (mConnection != null) {
            mInputStream = mConnection.getInputStream();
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
        if (mConnection != null) {
            // Runs after the stream is closed, so the connection is released only once reading is
            // over.
            mConnection.disconnect();
        }
    }

    @Override
    public String getId() {
        return mRemotePath;
    }

    @Override
    public void cancel() {

    }
}

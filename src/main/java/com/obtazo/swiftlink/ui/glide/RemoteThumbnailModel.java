/*
 * Holds the remote path that the matching loader passes to its fetcher.
 */
package com.obtazo.swiftlink.ui.glide;

public class RemoteThumbnailModel {
    private String mRemotePath;

    public RemoteThumbnailModel(String remotePath) {
        mRemotePath = remotePath;
    }

    public String getRemotePath() {
        return mRemotePath;
    }
}

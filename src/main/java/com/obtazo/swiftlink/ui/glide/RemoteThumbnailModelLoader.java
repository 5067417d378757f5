/*
 * Glide stream loader that creates a RemoteThumbnailFetcher for the model's path and passes on the
 * requested width and height.
 */
package com.obtazo.swiftlink.ui.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class RemoteThumbnailModelLoader implements StreamModelLoader<RemoteThumbnailModel> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(RemoteThumbnailModel model, int width, int height) {
        return new RemoteThumbnailFetcher(model.getRemotePath(), width, height);
    }
}

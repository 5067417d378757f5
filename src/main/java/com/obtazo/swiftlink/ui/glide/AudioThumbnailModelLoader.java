/*
 * Glide stream loader that creates an AudioThumbnailFetcher for the model's file on each request,
 * ignoring width and height.
 */
package com.obtazo.swiftlink.ui.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class AudioThumbnailModelLoader implements StreamModelLoader<AudioThumbnailModel> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(AudioThumbnailModel model, int width, int height) {
        return new AudioThumbnailFetcher(model.getFile());
    }
}

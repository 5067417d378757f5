/*
 * Glide stream loader that makes a new ApkThumbnailFetcher for the model's file on each request;
 * width and height are not passed on.
 */
package com.obtazo.swiftlink.ui.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class ApkThumbnailModelLoader implements StreamModelLoader<ApkThumbnailModel> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(ApkThumbnailModel model, int width, int height) {
        return new ApkThumbnailFetcher(model.getFile());
    }
}

/*
 * Glide stream loader that wraps the model's package name in a new AppThumbnailFetcher per
 * request; the size arguments are unused.
 */
package com.obtazo.swiftlink.ui.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class AppThumbnailModelLoader implements StreamModelLoader<AppThumbnailModel> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(AppThumbnailModel model, int width, int height) {
        return new AppThumbnailFetcher(model.getPackageName());
    }
}

/*
 * Turns the icon of an APK file on disk into PNG bytes that Glide can decode.
 * ApkThumbnailModelLoader creates one of these per request. loadData reads the icon by path,
 * rasterises and compresses it, and keeps the stream so cleanup can close it later. getId gives
 * the file's absolute path as its identity.
 */
package com.obtazo.swiftlink.ui.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class ApkThumbnailFetcher implements DataFetcher<InputStream> {
    private File mFile;
    /**
     * Set by loadData and closed by cleanup; stays null when no icon is found.
     */
    private InputStream mInputStream;

    ApkThumbnailFetcher(File file) {
        mFile = file;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // Any icon, adaptive ones too, is drawn onto a bitmap of its own; a null icon falls
        // through to a null result.
        Drawable icon = AppUtil.getApkIconFromPath(APShareApplication.getInstance(), mFile.getAbsolutePath());
        if (icon != null) {
            Bitmap bitmap = CommonUtil.getBitmapFromDrawable(icon);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            mInputStream = new ByteArrayInputStream(bos.toByteArray());
            bos.close();
            // The bytes were already copied out by toByteArray, so the bitmap's pixels can be
            // freed at once.
            bitmap.recycle();
            return mInputStream;
        }
        return null;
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
        // Glide builds its cache key from this, so the same path reuses the same cached thumbnail.
        return mFile.getAbsolutePath();
    }

    @Override
    public void cancel() {

    }
}

/*
 * Renders the launcher icon of an installed app, found by package name, into PNG bytes for Glide.
 * AppThumbnailModelLoader creates one per request. loadData looks up the icon, rasterises and
 * compresses it, and keeps the stream for cleanup to close. getId returns the package name as the
 * identity.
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
import java.io.IOException;
import java.io.InputStream;

class AppThumbnailFetcher implements DataFetcher<InputStream> {
    private String mPackageName;
    /**
     * Filled by loadData and closed in cleanup; null when the package gives no icon.
     */
    private InputStream mInputStream;

    AppThumbnailFetcher(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // Any icon, adaptive ones too, is drawn onto a bitmap of its own; a null icon yields a
        // null stream.
        Drawable icon = AppUtil.getAppIcon(APShareApplication.getInstance(), mPackageName);
        if (icon != null) {
            Bitmap bitmap = CommonUtil.getBitmapFromDrawable(icon);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The quality argument is ignored for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            mInputStream = new ByteArrayInputStream(bos.toByteArray());
            bos.close();
            // Safe to free here because the stream holds its own copy of the compressed bytes.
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
        // The package name alone identifies the thumbnail, so one cached icon serves each app.
        return mPackageName;
    }

    @Override
    public void cancel() {

    }
}

/*
 * Reads the pixel size, orientation and an optional thumbnail of a local image or video file and
 * returns them in a MediaInfo. The MediaStore row that matches the file path is tried first. For
 * images with no size there, the EXIF header is read next. A direct decode of the file comes last,
 * used when the size is still zero or a wanted thumbnail is missing. The thumbnail bitmap found by
 * any of these steps is turned into PNG bytes by compressBitmap, which also recycles it.
 */
package com.obtazo.swiftlink.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MediaUtil {

    // 将bitmap压缩为PNG字节数组，并回收bitmap
    public static byte[] compressBitmap(Bitmap bitmap) {

        // Returns null for a null bitmap or when compress throws; the finally block recycles the
        // input on every non-null path, including the successful return, so callers must not draw
        // or reuse the bitmap afterwards.
        if (bitmap != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 does not change the output; its
                // size follows the pixel content only.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();
                return bytes;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bitmap.recycle();
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fixes the thumbnail kind to MINI_KIND and passes no decode options, so video frames found by
     * the last fallback below are capped at 512 pixels on the longer side.
     */
    public static MediaInfo getMediaInfo(Context ctx, String path, boolean withThumbnail) {
        return getMediaInfo(ctx, path, withThumbnail, MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    // 根据文件路径获取图片或视频文件的宽、高些属性、旋转属性和预览图
    private static MediaInfo getMediaInfo(Context ctx, String path,
                                          boolean withThumbnail, int mediaKind, BitmapFactory.Options options) {
        // A zero width or height means the size is still unknown, and that is what triggers each
        // fallback further down.
        int width = 0;
        int height = 0;
        int orientation = 0;
        Bitmap bmp = null;
        String mimeType = FileUtil.getMimeType(path);
        boolean isImage = mimeType.startsWith("image");
        String[] proj;
        // Column order is fixed because the cursor is read by index: width at 0, height at 1, then
        // _ID at 2 when a thumbnail is wanted, which moves the image orientation from 2 to 3.
        // Video projections carry no orientation column.
        if (isImage) {
            if (withThumbnail) {
                proj = new String[]{MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION};
            } else {
                proj = new String[]{MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                        MediaStore.Images.Media.ORIENTATION};
            }
        } else {
            if (withThumbnail) {
                proj = new String[]{MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
                        MediaStore.Video.Media._ID};
            } else {
                proj = new String[]{MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT};
            }
        }

        // The DATA column name is shared by the image and video tables, so one selection serves
        // both; the path is bound as a selection argument rather than written into the SQL text.
        String where = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{path};
        Uri baseUri = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = ctx.getContentResolver();
        Cursor cursor = cr.query(baseUri, proj, where, selectionArgs, null);
        // Only the first matching row is read. The cursor is closed on both the found and the
        // empty branch, and a null cursor goes straight on to the fallbacks.
        if (null != cursor && cursor.moveToFirst()) {
            width = cursor.getInt(0);
            height = cursor.getInt(1);
            if (withThumbnail) {
                long photoId = cursor.getLong(2);
                // The row's _ID is the key into the matching thumbnail table; mediaKind and
                // options are passed through unchanged.
                bmp = (isImage) ? (MediaStore.Images.Thumbnails.getThumbnail(
                        cr, photoId, mediaKind, options)) : (MediaStore.Video.Thumbnails
                        .getThumbnail(cr, photoId, mediaKind, options));
                orientation = (isImage) ? cursor.getInt(3) : 0;
            } else {
                orientation = (isImage) ? cursor.getInt(2) : 0;
            }
            cursor.close();
        } else if (null != cursor) {
            cursor.close();
        }

        // For images with no usable MediaStore size, the EXIF header is read. The orientation then
        // comes from the EXIF tag instead of the MediaStore column, and an IOException leaves all
        // three values as they were.
        if (isImage && (width == 0 || height == 0)) {
            ExifInterface exif;
            try {
                exif = new ExifInterface(path);
                width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Last fallback, also taken when a thumbnail was asked for but MediaStore gave none, even
        // if the size is already known.
        if (0 == width || 0 == height || (withThumbnail && null == bmp)) {
            if (isImage) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true; // 读取图片大小
                // A bounds-only decode fills outWidth and outHeight without allocating pixels;
                // zero or negative results mean the file could not be decoded, and everything is
                // left unchanged.
                BitmapFactory.decodeFile(path, opts);
                if (opts.outWidth > 0 && opts.outHeight > 0) {
                    width = opts.outWidth;
                    height = opts.outHeight;
                    if (withThumbnail) {
                        opts.inJustDecodeBounds = false;
                        // 按约scale像素的宽度采样获取图片
                        final int scale = 120;
                        // The sample step is the width divided by 120, e.g. 4000 px gives a step
                        // of 33; widths under 240 give 0 or 1, which means no subsampling.
                        opts.inSampleSize = opts.outWidth / scale;
                        bmp = BitmapFactory.decodeFile(path, opts);
                    }
                }
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Any failure is swallowed, such as a bad source or missing size metadata that
                    // makes parseInt throw. Width and height keep their earlier values, and
                    // because the frame is grabbed after the parses, no frame is taken either.
                    retriever.setDataSource(path);
                    width = Integer.parseInt(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Integer.parseInt(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    bmp = withThumbnail ? retriever.getFrameAtTime(-1) : bmp;
                } catch (final IllegalArgumentException ex) {
                } catch (final RuntimeException e) {
                } finally {
                    try {
                        // release runs in finally so the retriever is freed even when reading
                        // failed.
                        retriever.release();
                    } catch (final Exception ee) {
                    }
                }

                if (null != bmp) {
                    //缩放为固定大小
                    if (mediaKind == MediaStore.Images.Thumbnails.MINI_KIND) {
                        int MAX_WIDTH = 512;
                        Bitmap img = bmp;
                        int w = img.getWidth();
                        int h = img.getHeight();
                        int maxValue = Math.max(w, h);
                        if (maxValue > MAX_WIDTH) {
                            float sc = (float) MAX_WIDTH / (float) maxValue;
                            img = Bitmap.createScaledBitmap(img, Math.round(sc * w),
                                    Math.round(sc * h), true);
                        }
                        bmp = img;
                    } else if (mediaKind == MediaStore.Images.Thumbnails.MICRO_KIND) {
                        // 居中裁剪为固定大小的缩略图
                        int dimension = 96;
                        // MICRO_KIND crops the center to 96x96, and the recycle flag frees the
                        // full-size frame.
                        bmp = ThumbnailUtils.extractThumbnail(bmp, dimension, dimension, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    }
                }
            }
        }

        MediaInfo mi = new MediaInfo();
        if (null != bmp) {
            // compressBitmap recycles bmp, so this is its last use; a failed compress leaves
            // thumbnail null.
            mi.thumbnail = compressBitmap(bmp);
        }
        mi.width = width;
        mi.height = height;
        mi.orientation = orientation;

        return mi;
    }

    /**
     * Result holder: thumbnail is PNG bytes or null, and a zero width or height means the size
     * could not be found.
     */
    public static class MediaInfo {
        public byte[] thumbnail;
        public int width;
        public int height;
        public int orientation;
    }
}

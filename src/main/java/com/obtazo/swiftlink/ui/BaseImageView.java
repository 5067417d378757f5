/*
 * Image view that loads pictures through Glide from resource ids, paths, byte arrays, files and
 * custom thumbnail models, with optional circle or rounded transforms. mImageResId comes from a
 * constructor or from XML attributes; it is loaded at construction and is the error image for the
 * int, String, byte-array and setImageWithDefault loaders. mUrl records the last path given to
 * setImageOverride or setRemoteImage, and setRemoteImage uses it to skip reloading the same URL.
 * onDraw swallows any exception thrown while drawing.
 */
package com.obtazo.swiftlink.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.glide.ApkThumbnailModel;
import com.obtazo.swiftlink.ui.glide.ApkThumbnailModelLoader;
import com.obtazo.swiftlink.ui.glide.AppThumbnailModel;
import com.obtazo.swiftlink.ui.glide.AppThumbnailModelLoader;
import com.obtazo.swiftlink.ui.glide.AudioThumbnailModel;
import com.obtazo.swiftlink.ui.glide.AudioThumbnailModelLoader;
import com.obtazo.swiftlink.ui.glide.GlideCircleTransform;
import com.obtazo.swiftlink.ui.glide.GlideRoundTransform;
import com.obtazo.swiftlink.ui.glide.RemoteThumbnailModel;
import com.obtazo.swiftlink.ui.glide.RemoteThumbnailModelLoader;
import com.obtazo.swiftlink.util.Hardware;

import java.io.File;

public class BaseImageView extends AppCompatImageView {

    private int mImageResId;
    private boolean mStateful;

    /**
     * Pixel size read from styleable index 4, default 0; kept protected so subclasses can read it.
     */
    protected int mRadius = 0;

    /**
     * The two code-only constructors skip init, so the scale type, view bounds and XML attributes
     * set there are not applied and mContext is not assigned.
     */
    public BaseImageView(Context context, int imageResId) {
        super(context);
        mImageResId = imageResId;
        setImage(mImageResId);
    }

    public BaseImageView(Context context, int imageResId, boolean stateful) {
        super(context);
        mImageResId = imageResId;
        mStateful = stateful;
        setImage(mImageResId);
    }

    public BaseImageView(Context context, AttributeSet l) {
        super(context, l);
        init(context, l);
    }

    private Context mContext;

    private void init(Context context, AttributeSet l) {
        setScaleType(ImageView.ScaleType.FIT_START);
        setAdjustViewBounds(true);
        this.mContext = context;
        // Indices follow the order of R.styleable.BaseImageView entries, not attribute names.
        TypedArray a = mContext.obtainStyledAttributes(l, R.styleable.BaseImageView);
        mImageResId = a.getResourceId(2, 0);
        mStateful = a.getBoolean(5, true);
        mRadius = a.getDimensionPixelSize(4, 0);
        boolean showTextAnchor = a.getBoolean(1, false);
        // When the boolean at index 1 is true, the resource at index 3 replaces the one read from
        // index 2.
        if (showTextAnchor) {
            mImageResId = a.getResourceId(3, 0);
        }
        // The array is recycled before loading, since every value needed has been copied out.
        a.recycle();
        setImage(mImageResId);
    }

    public void setImage(int drawableId) {
        Glide.with(getContext()).load(drawableId).asBitmap().error(mImageResId).centerCrop().into(this);
    }

    public void setImage(String path) {
        // thumbnail(0.2f) first shows a request at 20% of the target size while the full image
        // loads; dontAnimate removes the crossfade.
        Glide.with(getContext()).load(path).asBitmap().error(mImageResId).centerCrop().dontAnimate().thumbnail(0.2f).into(this);
    }

    public void setImage(byte[] path) {
        // Not forced to a bitmap, and cropped to a circle after center-cropping.
        Glide.with(getContext()).load(path).error(mImageResId).centerCrop().transform(new GlideCircleTransform(mContext)).dontAnimate().thumbnail(0.2f).into(this);
    }

    public void setImageWithDefault(String path, int defaultId) {
        // defaultId shows while loading; mImageResId shows only if the load fails.
        Glide.with(getContext()).load(path).asBitmap().error(mImageResId).centerCrop().transform(new GlideCircleTransform(mContext)).dontAnimate().placeholder(defaultId).thumbnail(0.2f).into(this);
    }

    private String mUrl;

    public void setImageOverride(String path, int width, int height) {
        // Recording the path here means a later setRemoteImage with the same string returns
        // without loading.
        this.mUrl = path;
        // DiskCacheStrategy.SOURCE caches the original data, so a later call with a different
        // override size can reuse it from disk.
        Glide.with(getContext()).load(path).asBitmap().override(width, height).transform(new GlideRoundTransform(mContext)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this);
    }

    private SimpleTarget target = new SimpleTarget<Bitmap>() {

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                setLayoutParams(new LinearLayout.LayoutParams(Hardware.dp2px(mContext, 180), Hardware.dp2px(mContext, 100)));
            } else {
                setLayoutParams(new LinearLayout.LayoutParams(Hardware.dp2px(mContext, 100), Hardware.dp2px(mContext, 180)));
            }
            setImageBitmap(bitmap);
        }
    };

    public void setImage(File file, int defaultId) {
        // Unlike the path loaders, failure shows the caller's defaultId rather than mImageResId.
        Glide.with(getContext()).load(file).asBitmap().error(defaultId).centerCrop().dontAnimate().into(this);
    }

    public void setRemoteImage(String url, int defaultId) {
        // TextUtils.equals also treats two nulls as equal, so repeating a null URL returns early
        // too.
        if (TextUtils.equals(url, this.mUrl)) {
            return;
        }
        this.mUrl = url;
        Glide.with(getContext()).using(new RemoteThumbnailModelLoader()).load(new RemoteThumbnailModel(url)).asBitmap().transform(new GlideRoundTransform(mContext)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this);
    }


    public void setAppImage(String packageName, int defaultId) {
        // The custom model loader turns the package name into an image; defaultId is shown until
        // it arrives.
        Glide.with(getContext()).using(new AppThumbnailModelLoader()).load(new AppThumbnailModel(packageName)).asBitmap().placeholder(defaultId).centerCrop().dontAnimate().into(this);
    }

    public void setAudioImage(File file, int defaultId) {
        Glide.with(getContext()).using(new AudioThumbnailModelLoader()).load(new AudioThumbnailModel(file)).asBitmap().placeholder(defaultId).centerCrop().dontAnimate().into(this);
    }

    public void setApkImage(File file, int defaultId) {
        Glide.with(getContext()).using(new ApkThumbnailModelLoader()).load(new ApkThumbnailModel(file)).asBitmap().placeholder(defaultId).centerCrop().dontAnimate().into(this);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception from the superclass draw is dropped, so that frame simply draws nothing
        // more.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // drawing failures are ignored
        }
    }
}

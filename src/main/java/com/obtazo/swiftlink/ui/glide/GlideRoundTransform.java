/*
 * Glide bitmap transformation that redraws a bitmap with rounded corners. transform draws the
 * source through a clamped BitmapShader into a same-sized ARGB_8888 bitmap. It takes that bitmap
 * from Glide's pool when one is available. getId ties the cache key to the radius, so each radius
 * is cached apart.
 */
package com.obtazo.swiftlink.ui.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransform extends BitmapTransformation {
    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        // Without an explicit value the corner radius is 7.
        this(context, 7);
    }

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        radius = dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // The output keeps the source's size; outWidth and outHeight are not consulted.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // The pool gives null when it holds no bitmap of this size and config, so a fresh one is
        // allocated.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;

    }

    @Override
    public String getId() {
        // Rounding gives keys such as the class name followed by 7, so transforms with different
        // radii never share cached results.
        return getClass().getName() + Math.round(radius);
    }
}

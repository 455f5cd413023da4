/*
 * A Glide bitmap transformation. It centre-crops to the target size, then paints the crop through
 * a BitmapShader into a bitmap taken from the pool. drawShape alone sets the outline, so a
 * subclass changes only that method. equals, hashCode and the disk cache key all depend on the
 * exact class and the radius, so Glide reuses a result only when both match.
 */
package com.driver.gilde;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 图片居中裁剪后切圆角，半径以 dp 计
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels.
     */
    protected final float radius;

    /** The context may be null (adapters pass theirs before it is attached): the density is the system's. */
    public GlideRoundTransform(Context context, int radiusDp) {
        // The context is not used. Radius 8 at density 3 gives 24 px.
        radius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The result is the size of the crop. ARGB_8888 keeps an alpha channel for the cut-off
        // corners.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        drawShape(canvas, paint, source.getWidth(), source.getHeight());
        return result;
    }

    /**
     * All four corners round.
     */
    protected void drawShape(Canvas canvas, Paint paint, int width, int height) {
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
    }

    @Override
    public boolean equals(Object o) {
        // Exact class comparison, so a subclass with the same radius is never equal to this class.
        return o != null && o.getClass() == getClass() && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() * 31 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Built from the same class name and radius as equals, so the disk cache and memory keys
        // agree.
        messageDigest.update((getClass().getName() + radius).getBytes(Charset.forName("UTF-8")));
    }
}

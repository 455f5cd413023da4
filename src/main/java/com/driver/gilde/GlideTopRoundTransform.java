/*
 * Rounds only the top two corners. It draws the full rounded rectangle, then a plain rectangle
 * from one radius down to the bottom. Math.min keeps that rectangle inside bitmaps shorter than
 * the radius.
 */
package com.driver.gilde;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 只切上面两个圆角
 */
public class GlideTopRoundTransform extends GlideRoundTransform {

    public GlideTopRoundTransform(Context context, int radiusDp) {
        super(context, radiusDp);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, int width, int height) {
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // square off the bottom corners
        canvas.drawRect(new RectF(0, Math.min(radius, height), width, height), paint);
    }
}

/*
 * Replaces the ImageView's own drawing. The drawable is painted as a centre-cropped circle, with
 * up to two ring borders one dp wide. Each draw turns the drawable into a bitmap and scales it
 * until it covers the circle's square. The picture is painted as a circle inset by two border
 * widths. The outer ring and then the inner ring are stroked only when their colour is not
 * transparent.
 */
package com.base.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.base.library.utils.BitmapUtil;

/**
 * 圆形图片，外圈和内圈各一道边框（颜色为透明时不画）
 */
public class RoundImageView extends AppCompatImageView {

    private int mBorderInsideColor = Color.TRANSPARENT;
    private int mBorderOutsideColor = Color.TRANSPARENT;
    /**
     * One dp in pixels, never less than 1.
     */
    private final int borderWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = Math.max(1, (int) (context.getResources().getDisplayMetrics().density));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setBorderInsideColor(int color) {
        mBorderInsideColor = color;
        invalidate();
    }

    /**
     * Sets the outer ring colour. Transparent turns that ring off.
     */
    public void setmBorderOutsideColor(int color) {
        mBorderOutsideColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth(), h = getHeight();
        if (drawable == null || w == 0 || h == 0)
            return;
        float cx = w / 2f, cy = h / 2f;
        // The circle fits the shorter side and sits in the centre.
        float radius = Math.min(w, h) / 2f;
        Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // centre-crop the picture into the circle
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        // The larger ratio makes the bitmap cover the circle's square. For example, in a 200×200
        // view a 400×100 bitmap gets a scale of max(0.5, 2) = 2, becoming 800×200. It is then
        // shifted by (100 − 400, 100 − 100) = (−300, 0), so its middle lands on the centre.
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The two-border inset leaves room for both rings. The outer stroke, centred at radius −
        // bw/2, covers radius − bw to radius. The inner stroke, centred at radius − 1.5bw, covers
        // radius − 2bw to radius − bw.
        canvas.drawCircle(cx, cy, radius - 2 * borderWidth, paint);
        if (mBorderOutsideColor != Color.TRANSPARENT) {
            borderPaint.setColor(mBorderOutsideColor);
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
        if (mBorderInsideColor != Color.TRANSPARENT) {
            borderPaint.setColor(mBorderInsideColor);
            canvas.drawCircle(cx, cy, radius - borderWidth * 1.5f, borderPaint);
        }
    }
}

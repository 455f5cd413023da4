/*
 * Draws five stars as ten-point paths and fills the first `star` of them. Touches map the finger's
 * x position to a star cell and report a changed count to the listener, while setStar alone shows
 * a stored rating without any report.
 */
package com.prilavia.pie.view.weidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars drawn in code; tapping or sliding over them picks a whole number of stars (1 to 5)
 * and reports it to the listener.
 */
public class RatingBar extends View {

    private static final int COUNT = 5;

    private int star;
    private OnRatingChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given number of stars without telling the listener.
     */
    public void setStar(int star) {
        // Clamps to 0..COUNT, so setStar(7) shows five stars and setStar(-1) shows none.
        this.star = Math.max(0, Math.min(COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star cell wants 28dp; at density 2 that is 56px, so the wanted width is 280px plus
        // horizontal padding.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COUNT;
            // Cell index from x, counted from 1: with 140px of content each cell is 28px, and x =
            // 60 gives 60 / 28 = 2.14, truncated to 2, plus 1, which is three stars.
            int picked = (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
            // A touch left of the first cell or right of the last still gives 1 or COUNT, so touch
            // never sets zero stars.
            picked = Math.max(1, Math.min(COUNT, picked));
            if (picked != star) {
                setStar(picked);
                if (listener != null) {
                    listener.onRatingChange(picked);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COUNT;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The outer radius is 0.42 of the smaller of cell width and cell height, so each star
        // spans 84% of its cell and never meets its neighbours.
        float radius = Math.min(cell, height) * 0.42f;
        float cy = getPaddingTop() + height / 2;
        for (int i = 0; i < COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            path.reset();
            // Ten vertices 36 degrees apart, starting straight up at -90 degrees: even ones lie on
            // the outer radius and odd ones at 40% of it, which makes the five points.
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? radius : radius * 0.4f;
                float x = (float) (cx + r * Math.cos(angle));
                float y = (float) (cy + r * Math.sin(angle));
                if (p == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            paint.setColor(i < star ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
            canvas.drawPath(path, paint);
        }
    }
}

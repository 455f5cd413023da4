/*
 * Draws a track with two round thumbs that pick a range from 0 to 8100 in steps of 100. Touch-down
 * picks a thumb. Each move turns the finger's x into a snapped value that cannot pass the other
 * thumb. The listener is told on lift or cancel and, when notifyWhileDragging is set, on every
 * move too. The setters clamp against the current other value, so when raising both ends, set the
 * maximum first.
 */
package com.base.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 租金区间选择：两个滑块在 0..8100 之间，步长 100（8100 表示 8000 以上）
 */
public class RangeSeekBar extends View {

    private static final int MIN = 0;
    private static final int MAX = 8100;
    private static final int STEP = 100;

    private int minValue = MIN;
    private int maxValue = MAX;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twelve dp in pixels. It also insets both ends of the track, so a thumb at 0 or 8100 is drawn
     * fully inside the view.
     */
    private final float thumbRadius;
    private int dragging; // 0 none, 1 min, 2 max
    /**
     * NaN means the thumb to move is already chosen.
     */
    private float stackedDownX = Float.NaN; // touch-down x while the thumbs were stacked

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setSelectedMinValue(Number value) {
        // The value is clamped to [MIN, maxValue]. For example, with the max at 3000, asking for
        // 5000 gives 3000.
        minValue = clamp(value.intValue(), MIN, maxValue);
        invalidate();
    }

    public void setSelectedMaxValue(Number value) {
        maxValue = clamp(value.intValue(), minValue, MAX);
        invalidate();
    }

    public Number getSelectedMinValue() {
        return minValue;
    }

    public Number getSelectedMaxValue() {
        return maxValue;
    }

    public void setNotifyWhileDragging(boolean notify) {
        this.notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private float toX(int value) {
        // For example, a width of 400 and a radius of 12 put value 4050 at 12 + 376 × 0.5 = 200.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * (value - MIN) / (float) (MAX - MIN);
    }

    private int toValue(float x) {
        float ratio = (x - thumbRadius) / (getWidth() - 2 * thumbRadius);
        // At ratio 0.5 the value is 0.5 × 8100 / 100 = 40.5 steps, which rounds to 41, giving
        // 4100. Touches past either end clamp to 0 or 8100.
        int v = Math.round(MIN + ratio * (MAX - MIN) / STEP) * STEP;
        return clamp(v, MIN, MAX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height wraps the thumb diameter plus vertical padding. The width takes the default
        // size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grey full track is drawn first, then the orange selected span and both thumbs on top
        // of it.
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
        paint.setColor(Color.parseColor("#FF8A00"));
        canvas.drawLine(toX(minValue), cy, toX(maxValue), cy, paint);
        canvas.drawCircle(toX(minValue), cy, thumbRadius, paint);
        canvas.drawCircle(toX(maxValue), cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the thumb nearer the touch. A tie goes to the min thumb.
                dragging = Math.abs(x - toX(minValue)) <= Math.abs(x - toX(maxValue)) ? 1 : 2;
                if (minValue == maxValue)   // stacked thumbs: take the one that can move that way
                    dragging = x < toX(minValue) ? 1 : 2;
                // When the thumbs are stacked and the touch lands within one radius of them, the
                // choice is postponed. The down x is kept and nothing moves until the finger
                // leaves that x. A touch farther away moves the chosen thumb at once.
                stackedDownX = minValue == maxValue && Math.abs(x - toX(minValue)) <= thumbRadius ? x : Float.NaN;
                // Stops a scrolling parent from taking over the horizontal drag. The flag is
                // cleared again on lift or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (Float.isNaN(stackedDownX))
                    move(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Called on every lift or cancel, even when nothing changed.
                if (listener != null)
                    listener.onRangeSeekBarValuesChanged(this, minValue, maxValue);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void move(float x) {
        // The first move away from the stacked down point decides the thumb: left drags the min
        // thumb, right drags the max thumb.
        if (!Float.isNaN(stackedDownX) && x != stackedDownX) {
            dragging = x < stackedDownX ? 1 : 2;
            stackedDownX = Float.NaN;
        }
        int v = toValue(x);
        // Each thumb stops at the other, which keeps minValue ≤ maxValue.
        if (dragging == 1)
            minValue = Math.min(v, maxValue);
        else if (dragging == 2)
            maxValue = Math.max(v, minValue);
        invalidate();
        if (notifyWhileDragging && listener != null)
            listener.onRangeSeekBarValuesChanged(this, minValue, maxValue);
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue);
    }
}

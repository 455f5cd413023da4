/*
 * Shows a list of reward lines one at a time, scrolling each one up to make room for the next. A
 * runnable on a main-thread Handler marks the start of a scroll every three seconds. onDraw works
 * out from the clock how far the half-second scroll has got, keeps redrawing until it ends, and
 * then moves the index on. setData resets everything and restarts the timer; destroy stops it.
 */
package com.prilavia.pie.view.weidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.prilavia.pie.model.RewardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One line at a time of the latest invitation rewards ("name 获得 amount 元"), scrolling up to the
 * next line every few seconds. destroy() stops it.
 */
public class AutoScrollView extends View {

    /**
     * Gap between the starts of two scrolls; each scroll takes SCROLL_TIME of it.
     */
    private static final long INTERVAL = 3000;
    private static final long SCROLL_TIME = 500;

    private final List<String> lines = new ArrayList<>();
    private int index;
    /**
     * Start of the current scroll, 0 when not scrolling.
     */
    private long scrollStart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one line or none there is nothing to scroll to, so the runnable stops
            // rescheduling itself until setData posts it again.
            if (lines.size() > 1) {
                scrollStart = System.currentTimeMillis();
                invalidate();
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AutoScrollView(Context context) {
        super(context);
        init();
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(13 * getResources().getDisplayMetrics().density);
    }

    public void setData(List<RewardInfo> data) {
        // Removing the pending runnable first keeps repeated calls from running two timers at
        // once.
        handler.removeCallbacks(next);
        lines.clear();
        index = 0;
        scrollStart = 0;
        if (data != null) {
            for (RewardInfo info : data) {
                lines.add(info.name + " 获得 " + info.amount + " 元");
            }
        }
        invalidate();
        handler.postDelayed(next, INTERVAL);
    }

    public void destroy() {
        handler.removeCallbacks(next);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // One line of text plus 8dp, so the view is a single line high unless the layout fixes its
        // height.
        int lineHeight = (int) (fm.bottom - fm.top) + (int) (8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines.isEmpty()) {
            return;
        }
        int h = getHeight();
        float offset = 0;
        if (scrollStart != 0) {
            // Example: 250 ms into a scroll on a 40 px view gives done 0.5 and offset 20, so the
            // current line sits 20 px above its resting place and the next one 20 px below where
            // it will settle.
            float done = (System.currentTimeMillis() - scrollStart) / (float) SCROLL_TIME;
            if (done >= 1) {
                // The scroll ends here in drawing, so the index moves on at the first frame drawn
                // after the half second.
                scrollStart = 0;
                index = (index + 1) % lines.size();
            } else {
                offset = done * h;
                postInvalidateOnAnimation();
            }
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this places the middle of the text on the view's vertical centre.
        float baseline = h / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(lines.get(index), getPaddingLeft(), baseline - offset, paint);
        if (offset > 0) {
            canvas.drawText(lines.get((index + 1) % lines.size()), getPaddingLeft(), baseline - offset + h, paint);
        }
    }
}

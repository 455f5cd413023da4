/*
 * A row that slides left to reveal a menu. The first child fills the layout's width, the second is
 * laid out just past its right edge, and the menu is shown by scrolling the layout itself.
 * Interception watches for a horizontal drag past the touch slop and takes the gesture from child
 * views. onTouchEvent then follows the finger, keeping scrollX between 0 and the menu width. On
 * release it snaps open or shut at the halfway mark. A tap on the content while the menu is open
 * closes it.
 */
package com.base.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 左滑出菜单：第一个子 View 是内容，第二个是藏在右边的菜单
 */
public class EasySwipeMenuLayout extends ViewGroup {

    private final int touchSlop;
    private boolean canLeftSwipe = true;
    /**
     * downX and downY mark where the gesture began; lastX is the previous move's x, used for
     * step-by-step deltas.
     */
    private float downX, lastX, downY;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
        // Disabling also closes an open menu at once, without animation.
        if (!canLeftSwipe)
            scrollTo(0, 0);
    }

    private int menuWidth() {
        // Zero when there is no menu child, so no scrolling past 0 is possible.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            } else {
                // The menu gets its natural width and exactly the content's height, so both rows
                // are equally tall.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        // Size follows the first child only; the menu lies outside the measured width.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content takes the full width; later children follow to the right, off screen
            // until scrolled in.
            int w = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(x, 0, x + w, getMeasuredHeight());
            x += w;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canLeftSwipe || getChildCount() < 2)
            return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Horizontal travel must beat both the slop and the vertical travel, so vertical
                // list scrolling keeps working; the request stops a parent from taking the gesture
                // once the swipe starts.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // a tap on the content while the menu is open closes it
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    scrollTo(0, 0);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached without interception when no child took the down. Returning true keeps later
        // events coming here, where the same drag test runs.
        if (!dragging) {
            if (!canLeftSwipe || getChildCount() < 2 || ev.getAction() != MotionEvent.ACTION_MOVE)
                return true;
            float dx = Math.abs(ev.getX() - downX);
            if (dx <= touchSlop || dx <= Math.abs(ev.getY() - downY))
                return true;
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises scrollX: lastX 500 and now 480 adds 20, clamped to
                // the menu width.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snaps to the nearer end: with a 300 menu, scrollX 160 opens fully and 140
                // closes.
                scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                return true;
        }
        return true;
    }
}

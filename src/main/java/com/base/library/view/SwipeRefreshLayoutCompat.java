/*
 * Watches each gesture in the interception step. Once a drag moves more sideways than down, past
 * the touch slop, it stops intercepting for the rest of that gesture, so the child keeps the
 * events. Every other case is left to SwipeRefreshLayout's own interception. The DOWN still goes
 * to the parent class so it can record its own start point.
 */
package com.base.library.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves horizontal drags (banners, horizontal lists) to its children.
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {

    /**
     * The system's touch slop in pixels. Smaller movements are not classed at all.
     */
    private final int touchSlop;
    private float startX, startY;
    /**
     * Latched for the rest of the gesture and cleared on each DOWN.
     */
    private boolean horizontal;

    public SwipeRefreshLayoutCompat(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontal)
                    return false;
                float dx = Math.abs(ev.getX() - startX), dy = Math.abs(ev.getY() - startY);
                // With a slop of 16, dx 30 and dy 10 is horizontal. dx 30 and dy 40 stays with the
                // refresh logic.
                if (dx > touchSlop && dx > dy) {
                    horizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

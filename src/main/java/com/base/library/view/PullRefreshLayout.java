/*
 * Lets its first child be dragged past its scroll ends. Once the scrolling view inside cannot
 * scroll further up (when pulling down) or further down (when pulling up), the layout intercepts
 * the move and shifts the child by half the finger distance. On release, a shift of at least 80dp
 * down calls the listener's refreshFinished, and at least 80dp up calls loadMoreFinished. Anything
 * less springs back. After a listener call, the child stays shifted until the layout's own
 * refreshFinished or loadMoreFinished animates it back.
 */
package com.base.library.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 上下拉切换：内容到顶后继续下拉、到底后继续上拉，松手时超过阈值就通知 listener
 * （下拉 refreshFinished()，上拉 loadMoreFinished()），内容随后由 refreshFinished()/loadMoreFinished() 复位。
 */
public class PullRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final float threshold;
    /**
     * When false, every touch gets plain FrameLayout handling.
     */
    private boolean pullEnable = true;
    private OnRefreshListener listener;
    private float downY;
    private boolean pulling;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 80dp in pixels, 240 at density 3, compared with a translation that is half the finger
        // travel, so the finger moves 160dp.
        threshold = 80 * getResources().getDisplayMetrics().density;
    }

    public void setPullEnable(boolean enable) {
        this.pullEnable = enable;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Puts the content back after a pull down. */
    public void refreshFinished() {
        // Both directions return the same way, through reset.
        reset();
    }

    /** Puts the content back after a pull up. */
    public void loadMoreFinished() {
        reset();
    }

    private void reset() {
        View content = getContent();
        // Animates back to 0 over 200ms.
        if (content != null)
            content.animate().translationY(0).setDuration(200).start();
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullEnable || getContent() == null)
            return super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Looked up on every move, so content swapped in later is still found.
                View scroller = findScrollable(getContent());
                // A positive dy means the finger moved down, and canScrollVertically(-1) false
                // means the view is already at its top.
                if (dy > touchSlop && !scroller.canScrollVertically(-1))
                    pulling = true;
                else if (dy < -touchSlop && !scroller.canScrollVertically(1))
                    pulling = true;
                // Resetting downY makes the translation start at 0 at the moment of interception
                // instead of jumping by the slop.
                if (pulling)
                    downY = ev.getY();
                return pulling;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a pull, plain FrameLayout handling applies.
        if (!pulling)
            return super.onTouchEvent(ev);
        View content = getContent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel since interception: 200px down gives a 100px shift.
                content.setTranslationY((ev.getY() - downY) / 2);   // resistance
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                float t = content.getTranslationY();
                // With a threshold of 240, a shift of 250 calls refreshFinished, -250 calls
                // loadMoreFinished, and 100 springs back.
                if (listener != null && t >= threshold)
                    listener.refreshFinished();
                else if (listener != null && t <= -threshold)
                    listener.loadMoreFinished();
                else
                    reset();
                return true;
        }
        return true;
    }

    /** The first scrolling view in the content, else the content itself. */
    private static View findScrollable(View v) {
        View found = findScroller(v);
        return found != null ? found : v;
    }

    /**
     * Depth-first, first match in child order; views of other kinds are not matched, and
     * findScrollable then asks the content itself.
     */
    private static View findScroller(View v) {
        if (v instanceof ScrollView || v instanceof NestedScrollView || v instanceof RecyclerView || v instanceof AbsListView)
            return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findScroller(g.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Told when a pull passes the threshold: down → refreshFinished, up → loadMoreFinished.
     */
    public interface OnRefreshListener {
        void refreshFinished();

        void loadMoreFinished();
    }
}

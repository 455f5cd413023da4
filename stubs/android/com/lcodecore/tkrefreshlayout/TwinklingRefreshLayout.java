// Stands in for TwinklingRefreshLayout: pull the content down from its top past the header height to refresh. The header floats over the content; there is no load-more or over-scroll gesture here.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final FrameLayout headerContainer;
    private RefreshListenerAdapter listener;
    private float headerHeight = 80, maxHeadHeight = 120;
    private boolean refreshing;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContainer = new FrameLayout(context);
        headerContainer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setHeaderView(View header) {
        headerContainer.removeAllViews();
        headerContainer.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (headerContainer.getParent() == null) {
            addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
    }

    /** The header always floats over the content here. */
    public void setFloatRefresh(boolean floatRefresh) {
    }

    /** There is no over-scroll bounce here. */
    public void setOverScrollRefreshShow(boolean show) {
    }

    /** There is no over-scroll bounce here. */
    public void setOverScrollHeight(float height) {
    }

    /** In dp: pulling this far starts the refresh. */
    public void setHeaderHeight(float height) {
        headerHeight = height;
    }

    /** In dp: the header grows no further than this while pulled. */
    public void setMaxHeadHeight(float height) {
        maxHeadHeight = height;
    }

    /** There is no load-more gesture here; it stays off. */
    public void setEnableLoadmore(boolean enable) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void startRefresh() {
        refreshing = true;
        showHeader(px(headerHeight));
        if (listener != null) listener.onRefresh(this);
    }

    public void finishRefreshing() {
        refreshing = false;
        showHeader(0);
    }

    private int px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void showHeader(int height) {
        headerContainer.getLayoutParams().height = height;
        headerContainer.setVisibility(height > 0 ? VISIBLE : GONE);
        headerContainer.requestLayout();
    }

    private boolean contentAtTop() {
        View content = getChildAt(0);
        return content == null || content == headerContainer || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return ev.getY() - downY > touchSlop && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) return false;
        float pulled = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                showHeader((int) Math.max(0, Math.min(pulled, px(maxHeadHeight))));
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= px(headerHeight)) {
                    startRefresh();
                } else {
                    showHeader(0);
                }
                return true;
            default:
                showHeader(0);
                return true;
        }
    }
}

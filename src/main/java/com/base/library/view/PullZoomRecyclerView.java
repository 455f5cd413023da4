/*
 * Wraps a RecyclerView that it creates itself inside a FrameLayout, and passes the list setup
 * calls on to it. dispatchTouchEvent sees each event before any child does. Once both the header
 * container and the zoom view are set, a downward drag while the list is already at its top grows
 * the header's layout height by half the drag distance. Lift or cancel sets the height back to the
 * resting value recorded on the first stretch. Move events used for stretching are consumed here
 * and never reach the list.
 */
package com.base.library.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A RecyclerView whose header picture grows while the list, at its top, is pulled down, and
 * springs back on release.
 */
public class PullZoomRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;
    private ImageView zoomView;
    private ViewGroup headerContainer;
    /**
     * Resting header height, read from the container on the first stretch. Zero means it has not
     * been read yet. It is never read again, so every later spring-back returns to that first
     * value.
     */
    private int headerHeight;
    /**
     * Y where the gesture began. -1 means no gesture is active, so a MOVE that arrives without a
     * DOWN takes its own Y as the start.
     */
    private float downY = -1;

    public PullZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setZoomView(ImageView zoomView) {
        this.zoomView = zoomView;
    }

    public void setHeaderContainer(ViewGroup headerContainer) {
        this.headerContainer = headerContainer;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until both views are set, every event goes straight to the normal dispatch.
        if (headerContainer != null && zoomView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0)
                        downY = ev.getY();
                    float dy = ev.getY() - downY;
                    // canScrollVertically(-1) is false only when the list is at its top. For
                    // example, a 300 px header with the finger 200 px below its down point becomes
                    // 300 + 100 = 400 px. Returning true keeps the list from also scrolling.
                    if (dy > 0 && !recyclerView.canScrollVertically(-1)) {
                        if (headerHeight == 0)
                            headerHeight = headerContainer.getHeight();
                        setHeaderHeight(headerHeight + (int) (dy / 2));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    // The height is restored only when the header is actually stretched. Children
                    // then get a copied CANCEL instead of the real UP, so a stretch release is not
                    // taken as a tap on a row.
                    if (headerHeight > 0 && headerContainer.getHeight() != headerHeight) {
                        setHeaderHeight(headerHeight);
                        MotionEvent cancel = cancelOf(ev);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Copies the event with its action changed to CANCEL. The caller owns the copy and must
     * recycle it.
     */
    private static MotionEvent cancelOf(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        return cancel;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
        // CENTER_CROP makes the picture fill the taller header instead of leaving bands around it.
        zoomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}

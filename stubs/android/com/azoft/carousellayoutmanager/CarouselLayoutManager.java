// Stands in for Azoft's CarouselLayoutManager library (com.azoft.carousellayoutmanager), which no registry serves.
package com.azoft.carousellayoutmanager;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items on one line around a centred item. Every child is placed in the middle of the
 * RecyclerView and then moved and scaled by the PostLayoutListener from its distance to the centre
 * (in items: 0 centred, -1 one before, 1.5 halfway past the next); without a listener items just
 * sit side by side. One item of scroll is one child width (height when vertical). With
 * circleLayout the items repeat without end in both directions.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface PostLayoutListener {
        ItemTransformation transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation);
    }

    private final int orientation;
    private final boolean circleLayout;
    private int maxVisibleItems = 3;
    private PostLayoutListener postLayoutListener;

    /**
     * Scroll position in pixels; item i is centred at i * itemSize.
     */
    private int scrollOffset;
    private int itemSize;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        this.orientation = orientation;
        this.circleLayout = circleLayout;
    }

    /**
     * At most this many items are laid out, the centred one included.
     */
    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        if (itemSize == 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemSize = orientation == HORIZONTAL ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
            removeAndRecycleView(first, recycler);
        }
        if (!circleLayout) {
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset(state.getItemCount())));
        }
        fill(recycler, state.getItemCount());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || itemSize == 0 || delta == 0) {
            return 0;
        }
        int target = scrollOffset + delta;
        if (!circleLayout) {
            target = Math.max(0, Math.min(target, maxOffset(count)));
        }
        int consumed = target - scrollOffset;
        scrollOffset = target;
        fill(recycler, count);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollOffset = position * itemSize;
        requestLayout();
    }

    /**
     * Scrolls the shortest way (either way round when circular) until the item is centred.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int count = state.getItemCount();
        if (count == 0 || itemSize == 0) {
            return;
        }
        int current = Math.round(scrollOffset / (float) itemSize);
        int target = position;
        if (circleLayout) {
            int diff = ((position - current) % count + count) % count;
            target = current + (diff > count / 2 ? diff - count : diff);
        }
        int delta = target * itemSize - scrollOffset;
        if (orientation == HORIZONTAL) {
            recyclerView.smoothScrollBy(delta, 0);
        } else {
            recyclerView.smoothScrollBy(0, delta);
        }
    }

    /**
     * Pixels to scroll so the nearest item is centred.
     */
    int getOffsetToCenter() {
        if (itemSize == 0) {
            return 0;
        }
        return Math.round(scrollOffset / (float) itemSize) * itemSize - scrollOffset;
    }

    private int maxOffset(int count) {
        return (count - 1) * itemSize;
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        if (itemSize == 0) {
            return;
        }
        float center = scrollOffset / (float) itemSize;
        int centerItem = Math.round(center);
        int half = Math.max(0, (maxVisibleItems - 1) / 2);
        if (circleLayout) {
            half = Math.min(half, (count - 1) / 2);
        }
        // Farthest first, so nearer items are drawn over them.
        List<Integer> positions = new ArrayList<>();
        for (int d = half; d >= 0; d--) {
            positions.add(centerItem - d);
            if (d != 0) {
                positions.add(centerItem + d);
            }
        }
        for (int position : positions) {
            if (!circleLayout && (position < 0 || position >= count)) {
                continue;
            }
            int adapterPosition = ((position % count) + count) % count;
            View child = recycler.getViewForPosition(adapterPosition);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            layoutDecorated(child, left, top, left + w, top + h);

            float diff = position - center;
            ItemTransformation t;
            if (postLayoutListener != null) {
                t = postLayoutListener.transformChild(child, diff, orientation);
            } else if (orientation == HORIZONTAL) {
                t = new ItemTransformation(1, 1, diff * itemSize, 0);
            } else {
                t = new ItemTransformation(1, 1, 0, diff * itemSize);
            }
            child.setScaleX(t.scaleX);
            child.setScaleY(t.scaleY);
            child.setTranslationX(t.translationX);
            child.setTranslationY(t.translationY);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}

// Stands in for Azoft's CarouselLayoutManager library (com.azoft.carousellayoutmanager), which no registry serves.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

/**
 * When a carousel stops scrolling, scrolls on so the nearest item sits in the centre.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(manager instanceof CarouselLayoutManager)) {
            return;
        }
        CarouselLayoutManager carousel = (CarouselLayoutManager) manager;
        int delta = carousel.getOffsetToCenter();
        if (delta == 0) {
            return;
        }
        if (carousel.getOrientation() == CarouselLayoutManager.HORIZONTAL) {
            recyclerView.smoothScrollBy(delta, 0);
        } else {
            recyclerView.smoothScrollBy(0, delta);
        }
    }
}

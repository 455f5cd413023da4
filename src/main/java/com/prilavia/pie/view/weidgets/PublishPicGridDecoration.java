package com.prilavia.pie.view.weidgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps around the cells of the picture grid: half the space on each side of every cell.
 */
public class PublishPicGridDecoration extends RecyclerView.ItemDecoration {

    private final int half;

    public PublishPicGridDecoration(int space) {
        half = space / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}

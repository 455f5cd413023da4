/*
 * Shrinks and shifts each carousel child according to its distance from the center position, and
 * returns the result as an ItemTransformation for the layout manager to apply after layout.
 */
package com.azoft.carousellayoutmanager;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * @desc PostLayoutListener设置之后，建议setAutoMeasureEnabled方法设置为true，一遍RecyclerView的width自适应
 * <p>
 * <android.support.v7.widget.RecyclerView
 * android:id="@+id/recyclerView"
 * android:layout_width="wrap_content"
 * android:layout_height="150dp"
 * android:background="#B1E103" />
 */

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public ItemTransformation transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation) {
        // Scale falls linearly with distance: one position away gives 1 - 1/3.2 = 0.6875, and 3.2
        // positions away gives 0.
        float scale = 1 - Math.abs(itemPositionToCenterDiff) / 3.2f;
        float dy = 0;
        float dx = 0;
        if (CarouselLayoutManager.VERTICAL == orientation) {
            // Moves the child half its height per position of distance, on the same side as the
            // sign; a diff of -2 with height 100 gives dy = -100.
            dy = (child.getMeasuredHeight() * (Math.abs(itemPositionToCenterDiff) / 2)) * Math.signum(itemPositionToCenterDiff);
        } else {
            // The horizontal offset uses width divided by 2.5, so diff 1 with width 250 gives dx =
            // 100.
            dx = (child.getMeasuredWidth() * (Math.abs(itemPositionToCenterDiff) / 2.5f)) * Math.signum(itemPositionToCenterDiff);
        }
        return new ItemTransformation(scale, scale, dx, dy);
    }
}

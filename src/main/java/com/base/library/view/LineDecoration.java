/*
 * Draws a solid divider under each visible list item. getItemOffsets reserves height pixels below
 * every item, and onDraw fills that strip with the paint colour, inset by left and right. The two
 * factories turn colour and dimension resource ids into pixels and choose the insets.
 */
package com.base.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的分割线
 */
public class LineDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final int left;
    private final int right;

    /**
     * Private, so instances come only from the factories, which resolve the resources.
     */
    private LineDecoration(int color, int height, int left, int right) {
        paint.setColor(color);
        this.height = height;
        this.left = left;
        this.right = right;
    }

    /**
     * withMargin: the line is inset by 15dp on both sides.
     */
    public static RecyclerView.ItemDecoration getDefDecoration(Context context, @ColorRes int color, @DimenRes int height, boolean withMargin) {
        // 15dp converted with the screen density, for example 45px at density 3.
        int margin = withMargin ? (int) (15 * context.getResources().getDisplayMetrics().density) : 0;
        return new LineDecoration(ContextCompat.getColor(context, color),
                context.getResources().getDimensionPixelSize(height), margin, margin);
    }

    /**
     * withMargin: the line is inset by the given dimension resources (-1: no inset on that side).
     */
    public static RecyclerView.ItemDecoration getDefDecoration(Context context, @ColorRes int color, @DimenRes int height, boolean withMargin,
                                                               @DimenRes int leftMargin, @DimenRes int rightMargin) {
        // -1 stands for no inset resource on that side, and withMargin false gives 0 on both sides
        // whatever ids are passed.
        return new LineDecoration(ContextCompat.getColor(context, color),
                context.getResources().getDimensionPixelSize(height),
                !withMargin || leftMargin == -1 ? 0 : context.getResources().getDimensionPixelSize(leftMargin),
                !withMargin || rightMargin == -1 ? 0 : context.getResources().getDimensionPixelSize(rightMargin));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets the gap, so a line also shows after the final item.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's inner width minus the insets, the same for every row.
        int l = parent.getPaddingLeft() + left;
        int r = parent.getWidth() - parent.getPaddingRight() - right;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts below the child's bottom margin, where the reserved gap begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(l, top, r, top + height, paint);
        }
    }
}
